/*
 * Callback that receives a freshly downloaded list of cab positions.
 */
package com.synelia.cabs;

import com.synelia.entity.SingleCabLocation;

import java.util.List;

public interface CabLocationsListener {
  void onNewCabsPositions(List<SingleCabLocation> cabLocations);
}
