/*
 * Callback that receives each new closest-cab result, including results with no cab.
 */
package com.synelia.cabs;

public interface ClosestCabInfoListener {

  void onNewClosestCabInfo(ClosestCabInfo closestCabInfo);

}
