/*
 * Draws a route and its waypoint markers on a Google map, and can also track the device location
 * and follow it with the camera. Waypoints come in through resetPoints. A route request goes to
 * the injected GetRouteOverlaysAsyncTask.Runner with this object as the NewOverlaysListener, and
 * onNewOverlays redraws the polylines and markers from the result. Once
 * route-from-current-location is switched on, MyLocationProvider pushes fixes into
 * onNewCurrentLocation. That method moves the camera and the location marker, then requests a new
 * route that starts at the fix. setMapView must be called before any method that touches the map.
 */
package com.synelia.navigation;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.inject.Inject;
import com.synelia.map.ExtendedMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class MapNavigationController implements NewOverlaysListener, CurrentLocationListener, SensorEventListener {

	/**
	 * Waypoints set by resetPoints; the current location is never stored here and is only
	 * prepended when a request is built.
	 */
	private List<GeoPointAndDrawable> geoPoints = new ArrayList<GeoPointAndDrawable>();
	private List<Marker> markers = new ArrayList<Marker>();
	private boolean mDisplayRouteFromCurrentLocation = false;
	/**
	 * Polylines that the last onNewOverlays call put on the map, kept so the next call can remove
	 * them.
	 */
	private List<Polyline> lastOverlays = new ArrayList<Polyline>();
	/**
	 * When true, each location fix animates the camera onto it; starts true.
	 */
	private boolean followCurrentLocation = true;
	private Context mContext;
	private MyLocationProvider myLocationProvider;
	private LatLng lastLocation;
	private MyLocationDrawableProvider myLocationDrawableProvider;
	private GetRouteOverlaysAsyncTask.Runner getOverlaysTaskRunner;
	private ExtendedMapFragment mapView;

	/**
	 * Created on the first location fix and moved on later fixes rather than added again.
	 */
	Marker myLocMarker;
	float lastBearing = 0.0f;
	private LatLngInterpolator mLatLngInterpolator;

	@Inject
	public MapNavigationController(Context context, MyLocationProvider myLocationProvider,
			MyLocationDrawableProvider myLocationDrawableProvider) {
		this.mContext = context;
		this.myLocationProvider = myLocationProvider;
		this.myLocationDrawableProvider = myLocationDrawableProvider;
		// Linear interpolation that MarkerAnimation uses to move myLocMarker between fixes.
		this.mLatLngInterpolator = new LatLngInterpolator.Linear();
	}

	@Inject
	public void setGetOverlaysTaskRunner(GetRouteOverlaysAsyncTask.Runner getOverlaysTaskRunner) {
		this.getOverlaysTaskRunner = getOverlaysTaskRunner;
	}

	public void setFollowCurrentLocation(boolean followCurrentLocation) {
		this.followCurrentLocation = followCurrentLocation;
	}

	public void resetPoints(GeoPointAndDrawable... geoPoints) {
		this.geoPoints.clear();
		this.geoPoints.addAll(Arrays.asList(geoPoints));

		// With route-from-current-location on and a known fix, onNewCurrentLocation builds the
		// request with that fix in front; with the mode on but no fix yet, nothing is requested
		// until the first fix arrives.
		if (lastLocation != null && mDisplayRouteFromCurrentLocation) {
			this.onNewCurrentLocation(lastLocation);
		} else if (!mDisplayRouteFromCurrentLocation) {
			// A copy is passed, so later changes to geoPoints leave the task's list untouched.
			getOverlaysTaskRunner.startTask(new ArrayList<GeoPointAndDrawable>(this.geoPoints),
					MapNavigationController.this);
		}
	}

	public void clearAll() {
		this.geoPoints.clear();
		// With a known fix, a new request is sent that holds only the current location, whether or
		// not route-from-current-location is on; with no fix, the drawn route stays as it is.
		if (lastLocation != null) {
			this.onNewCurrentLocation(lastLocation);
		}
	}

	public void setMapView(ExtendedMapFragment mapView) {
		this.mapView = mapView;
	}

	/**
	 * Koncentriranje mape na zadanu točku (s animacijom)
	 * 
	 * @param centre
	 *            točka u centru mape
	 */

	public void setMapCentre(LatLng centre) {

		CameraPosition cameraPosition = new CameraPosition.Builder().target(centre)
				.zoom(16) // Sets the zoom
				.build(); // Creates a CameraPosition from the builder
		// Zoom 16 with the map's default tilt and bearing.
		mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	}

	public void setDisplayRouteFromCurrentLocation(boolean activate) {
		// Registers or unregisters only when the flag actually changes; registering calls back at
		// once if the provider already has a fix, which can start a route request.
		if (activate && !mDisplayRouteFromCurrentLocation) {
			myLocationProvider.addLocationListener(this);
		} else if (!activate && mDisplayRouteFromCurrentLocation) {
			Log.i("Map Navigation Controller", "Removing Listener");
			myLocationProvider.removeLocationListener(this);
		}
		mDisplayRouteFromCurrentLocation = activate;
	}

	@Override
	public void onNewOverlays(List<PolylineOptions> overlays) {
		// The old polylines and markers are removed first, so each callback leaves only the newest
		// route and one marker per waypoint.
		for (Polyline overlay : lastOverlays) {
			overlay.remove();
		}
		lastOverlays.clear();
		for (PolylineOptions overlay : overlays) {
			Polyline polyline = mapView.getMap().addPolyline(overlay);
			lastOverlays.add(polyline);
		}

		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		// Markers come from geoPoints only; the current-location marker lives separately in
		// myLocMarker.
		for (GeoPointAndDrawable g : geoPoints) {
			Marker marker = mapView.getMap().addMarker(
					new MarkerOptions().position(g.getLatLng()).icon(BitmapDescriptorFactory.fromResource(g.getDrawableID())));
			markers.add(marker);
		}
	}

	@Override
	public void onNewCurrentLocation(LatLng geoPoint) {
		lastLocation = geoPoint;
		if (this.followCurrentLocation) {
			CameraPosition cameraPosition = null;
			// The bearing comes from the provider's most accurate last-known fix, which may differ
			// from geoPoint; with no such fix, the fallback below keeps the default bearing.
			if (myLocationProvider != null) {
				Location myLoc = myLocationProvider.getLastLocation();
				if (myLoc != null) {
					cameraPosition = new CameraPosition.Builder().target(geoPoint)
							.tilt(75) // Sets the tilt of the camera
							.bearing(myLoc.getBearing()).zoom(16) // Sets the
																	// zoom
							.build(); // Creates a CameraPosition from the
										// builder
				}
			}
			if (cameraPosition == null) {
				cameraPosition = new CameraPosition.Builder().target(geoPoint)
						.tilt(75) // Sets the tilt of the camera
						.zoom(16) // Sets the zoom
						.build(); // Creates a CameraPosition from the builder
			}
			mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

		if (myLocMarker == null) {
			myLocMarker = mapView.getMap().addMarker(
					new MarkerOptions().position(geoPoint).icon(
							BitmapDescriptorFactory.fromResource(myLocationDrawableProvider.getMyLocationDrawableID())));
		} else {
			// The existing marker slides to the new fix instead of being replaced.
			MarkerAnimation.animateMarkerToGB(myLocMarker, geoPoint, mLatLngInterpolator);
		}

		// The current-location entry goes first so the route starts at the fix; with no waypoints
		// the request holds just that one point.
		if (geoPoints != null && geoPoints.size() >= 0) {
			List<GeoPointAndDrawable> geoPointsToDisplay = new ArrayList<GeoPointAndDrawable>();
			geoPointsToDisplay.add(new GeoPointAndDrawable(myLocationDrawableProvider.getMyLocationDrawableID(), geoPoint));
			geoPointsToDisplay.addAll(geoPoints);
			getOverlaysTaskRunner.startTask(geoPointsToDisplay, MapNavigationController.this);
		}

	}

	/**
	 * Rotates the camera to the sensor's first value, rounded to whole degrees, keeping tilt 75
	 * and zoom 16; before the first location fix only the bearing is kept.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float degree = Math.round(event.values[0]);

		lastBearing = degree;
		if (lastLocation == null) {
			return;
		}

		CameraPosition cameraPosition = new CameraPosition.Builder().target(lastLocation)
				.tilt(75) // Sets the tilt of the camera
				.bearing(lastBearing).zoom(16) // Sets the zoom
				.build(); // Creates a CameraPosition from the builder
		mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	}

	/**
	 * Moves the camera target to the point 5 screen pixels below it (screen y grows downward) and
	 * keeps the zoom, bearing and tilt of the given position.
	 */
	private void scroll(CameraPosition position) {
		int dx = 0, dy = 5;

		Projection projection = mapView.getMap().getProjection();

		// Get current camera properties
		LatLng target = position.target;
		float zoom = position.zoom;
		float bearing = position.bearing;
		float tilt = position.tilt;

		// Get current screen coordinates of the map center
		Point screenPoint = projection.toScreenLocation(target);

		// Scroll camera
		screenPoint.x += dx;
		screenPoint.y += dy;

		// Get geographical coordinates from new map center
		LatLng newPoint = projection.fromScreenLocation(screenPoint);
		// The shifted point replaces the target only when its latitude is nonzero; otherwise the
		// original target is kept.
		if (newPoint.latitude != 0) {
			target = newPoint;
		}

		// Create new camera position
		CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(zoom).bearing(bearing).tilt(tilt).build();

		// Animate to new position
		mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
