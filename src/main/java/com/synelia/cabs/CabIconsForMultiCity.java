/*
 * Looks up a map marker drawable for a cab type in a static table filled once at class load;
 * regular_plus and premium share one icon.
 */
package com.synelia.cabs;

import com.synelia.R;

import java.util.HashMap;
import java.util.Map;

public class CabIconsForMultiCity {
  private static Map<String, Integer> icons = new HashMap<String, Integer>();
  
  static {
    icons.put("economy", R.drawable.economy_no_circle);
    icons.put("economy_plus", R.drawable.economyplus_no_circle);
    icons.put("regular", R.drawable.regular_no_circle);
    icons.put("regular_plus", R.drawable.premium_no_circle);
    icons.put("premium", R.drawable.premium_no_circle);
  }

  public int getIconDrawableResIdForType(String type) {
    // Callers must pass one of the five keys, because any other type, null included, unboxes null
    // and throws NullPointerException.
    return icons.get(type);
  }

}
