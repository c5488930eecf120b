/*
 * Holds the result of a closest-cab search, which is either the nearest cab or no cab, together
 * with its distance stored as a float in meters and read back truncated.
 */
package com.synelia.cabs;

import com.synelia.entity.SingleCabLocation;

public class ClosestCabInfo {

  private float distanceInMeters;
  private SingleCabLocation cabLocation;

  public void setDistanceInMeters(float distanceInMeters) {
    this.distanceInMeters = distanceInMeters;
  }

  public void setCabLocation(SingleCabLocation cabLocation) {
    this.cabLocation = cabLocation;
  }

  public long getDistanceInMeters() {
    // The cast truncates toward zero, so 1650.7 m reads as 1650.
    return (long) distanceInMeters;
  }

  /**
   * return distance in whole kilometers, truncated - i.e. 1,1 -> 1, 1,6 -> 1, ...
   * 
   * @return distance truncated to kilometers
   */
  public long getDistanceInKilometers() {
    return (long) (distanceInMeters / 1000.0);
  }

  public String getTypeOfClosestTaxi() {
    // Call this only after anyTaxiAvailable returns true, because with no cab set it dereferences
    // null.
    return cabLocation.getType();
  }

  public boolean anyTaxiAvailable() {
    return cabLocation != null;
  }

}
