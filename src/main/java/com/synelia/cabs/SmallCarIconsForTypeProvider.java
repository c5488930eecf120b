/*
 * Picks a car drawable for a cab type in a free or busy variant, from two static tables filled
 * once at class load; regular_plus and premium share an icon in each table.
 */
package com.synelia.cabs;

import com.synelia.R;

import java.util.HashMap;
import java.util.Map;

public class SmallCarIconsForTypeProvider {

  private static Map<String, Integer> icons_free = new HashMap<String, Integer>();
  private static Map<String, Integer> icons_busy = new HashMap<String, Integer>();
  
  static {
    icons_free.put("economy", R.drawable.economy_car);
    icons_free.put("economy_plus", R.drawable.economyplus_car);
    icons_free.put("regular", R.drawable.regular_car);
    icons_free.put("regular_plus", R.drawable.premium_car);
    icons_free.put("premium", R.drawable.premium_car);
    
    icons_busy.put("economy", R.drawable.busy_economy_car);
    icons_busy.put("economy_plus", R.drawable.busy_economyplus_car);
    icons_busy.put("regular", R.drawable.busy_regular_car);
    icons_busy.put("regular_plus", R.drawable.busy_premium_car);
    icons_busy.put("premium", R.drawable.busy_premium_car);    
  }
  
  // availability "0" marks a busy cab
  public int getIconDrawableResIdForType(String type, String availability) {
	    // Unknown or null types get the economy icons.
	    if (availability != null && availability.equals("0")) {
		      // Checking containsKey first keeps get from returning null, which would throw when
		      // unboxed to int.
		      return icons_busy.containsKey(type) ? icons_busy.get(type) : R.drawable.busy_economy_car;
	    } else {
		      // This branch is reached for any availability other than "0", including null, so "1"
		      // gives the free icon.
		      return icons_free.containsKey(type) ? icons_free.get(type) : R.drawable.economy_car;
	    }
  }

}
