/*
 * Translates a cab type key into the string resource that labels that type, using a static table
 * of the five known keys that is filled once at class load.
 */
package com.synelia.cabs;

import com.synelia.R;

import java.util.HashMap;
import java.util.Map;

public class CarTypeNamesForJsonTypeProvider {

  private static Map<String, Integer> strings = new HashMap<String, Integer>();
  static {
    strings.put("economy", R.string.cab_type_economy);
    strings.put("economy_plus", R.string.cab_type_economy_plus);
    strings.put("regular", R.string.cab_type_regular);
    strings.put("regular_plus", R.string.cab_type_regular_plus);
    strings.put("premium", R.string.cab_type_premium);
  }

  /**
   * Returns a string resource id; unknown types throw NullPointerException on unboxing.
   */
  public int getStringResIdForType(String type) {
    return strings.get(type);
  }

}
