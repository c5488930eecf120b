package com.synelia.cabs;

import com.synelia.R;

import java.util.HashMap;
import java.util.Map;

public class CarIconsForTypeProvider {

  private static Map<String, Integer> icons = new HashMap<String, Integer>();
    
  static {
    icons.put("economy", R.drawable.economy_no_circle);
    icons.put("economy_plus", R.drawable.economyplus_no_circle);
    icons.put("regular", R.drawable.regular_no_circle);
    // "regular_plus" shares the premium icon.
    icons.put("regular_plus", R.drawable.premium_no_circle);
    icons.put("premium", R.drawable.premium_no_circle);
  }

  /**
   * A type outside the five known keys, or a null type, gets the economy icon.
   */
  public int getIconDrawableResIdForType(String type) {
    return icons.containsKey(type) ? icons.get(type) : R.drawable.economy_no_circle;
  }

}
