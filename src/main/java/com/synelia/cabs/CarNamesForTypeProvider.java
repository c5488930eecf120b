/*
 * Maps the five cab type keys to display-name string resources through a static table filled once
 * at class load.
 */
package com.synelia.cabs;

import com.synelia.R;

import java.util.HashMap;

public class CarNamesForTypeProvider {
	
	private static HashMap<String, Integer> names = new HashMap<String, Integer>();
  static {
    names.put("economy", R.string.car_names_economy);
    names.put("economy_plus", R.string.car_names_economy_plus);
    names.put("regular", R.string.car_names_regular);
    names.put("regular_plus", R.string.car_names_regular_plus);
    names.put("premium", R.string.car_names_premium);
  }

  public int get(String type) {
    // An unknown or null type unboxes null and throws NullPointerException.
    return names.get(type);
  }

}
