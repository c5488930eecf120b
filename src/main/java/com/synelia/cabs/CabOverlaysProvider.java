/*
 * Keeps the map's cab markers and the closest-cab report in step with the latest downloaded
 * positions and the user's location. A create event starts a GetCabLocationsTask with this object
 * as its listener. That task's result replaces the stored list, is reported as the closest cab,
 * and is then redrawn as markers. A location update stores the point and reports again from the
 * stored list.
 */
package com.synelia.cabs;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.synelia.entity.SingleCabLocation;
import com.synelia.map.ExtendedMapFragment;
import com.synelia.navigation.CurrentLocationListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnCreateEvent;
import roboguice.event.Observes;

public class CabOverlaysProvider implements CabLocationsListener, CurrentLocationListener {
  private Context mContext;
  private List<Marker> cabMarkers;
  /**
   * The list object is kept and only its contents are replaced on each download, so this field is
   * never null.
   */
  private List<SingleCabLocation> cabLocations;
  private ExtendedMapFragment mapFragment;
  private ClosestCabInfoProvider closestCabInfoProvider;
  /**
   * Null until the first location update, and no closest-cab report is sent before then.
   */
  private LatLng currentLocation;
  private ClosestCabInfoListener closestCabInfoListener;

  @Inject
  private CarIconsForTypeProvider newCarIconsForTypeProvider;
  @Inject
  private SmallCarIconsForTypeProvider oldCarIconsForTypeProvider;

  @Inject
  public CabOverlaysProvider(Context context) {
    cabMarkers = new ArrayList<Marker>();
    cabLocations = new ArrayList<SingleCabLocation>();
    closestCabInfoProvider = new ClosestCabInfoProvider();

    mContext = context;
  }

  /**
   * Runs on the activity's create event and starts one asynchronous download per event.
   */
  public void onCreate(@Observes OnCreateEvent onCreateEvent) {
    new GetCabLocationsTask(mContext, this).execute();
  }

  public void setMapFragment(ExtendedMapFragment mapFragment) {
    this.mapFragment = mapFragment;
  }

  public void setClosestCabInfoListener(ClosestCabInfoListener closestCabInfoListener) {
    this.closestCabInfoListener = closestCabInfoListener;
  }

  public void removeClosestCabInfoListener() {
    closestCabInfoListener = null;
  }

  @Override
  public void onNewCabsPositions(List<SingleCabLocation> cabLocations) {
    this.cabLocations.clear();
    this.cabLocations.addAll(cabLocations);
    // Reporting comes before redrawing, so the listener hears of new positions even if drawing the
    // markers throws.
    notifyClosestCabListeners();

    refilter();
  }

  private void notifyClosestCabListeners() {
    // An empty cab list still produces a report, and its anyTaxiAvailable returns false.
    if (currentLocation != null && closestCabInfoListener != null) {
      ClosestCabInfo closestCabInfo = closestCabInfoProvider.getClosestTaxiInfo(currentLocation, cabLocations);
      closestCabInfoListener.onNewClosestCabInfo(closestCabInfo);
    }
  }

  private void refilter() {
    if (cabLocations != null) {
      // Old markers are removed from the map first, so each redraw leaves exactly one marker per
      // stored position.
      for (Marker oldMarker : cabMarkers) {
        oldMarker.remove();
      }
      cabMarkers.clear();

      int drawableResId;
      MarkerOptions markerOption;
      Marker marker;
      for (SingleCabLocation cabLocation : cabLocations) {
        drawableResId = newCarIconsForTypeProvider.getIconDrawableResIdForType(cabLocation.getType());


        markerOption = new MarkerOptions();
        markerOption.position(cabLocation.getLatLng());
        markerOption.icon(BitmapDescriptorFactory.fromResource(drawableResId));

        // setMapFragment must have been called before the first download finishes, or this
        // dereferences null.
        marker = mapFragment.getMap().addMarker(markerOption);
        cabMarkers.add(marker);
        Log.d("CabOverlaysProvider:", "Refiller: Adding markers");
      }
    }
  }

  @Override
  public void onNewCurrentLocation(LatLng geoPoint) {
    this.currentLocation = geoPoint;
    Log.i("CabOverlaysProvider", "onNewCurrentLocation");
    notifyClosestCabListeners();
  }
}
