/*
 * Builds one coloured polyline for each pair of neighbouring points in an ordered list, in the
 * background. For each pair it gets the route from RouteProvider, then hands all polylines to a
 * NewOverlaysListener. With n points there are n-1 polylines, and fewer than two points give an
 * empty list. Exceptions are only logged, so in that case the listener is never called.
 */
package com.synelia.navigation;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.inject.Inject;
import com.synelia.entity.Route;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public class GetRouteOverlaysAsyncTask extends RoboAsyncTask<List<PolylineOptions>> {
    private NewOverlaysListener newOverlaysListener;

    @Inject
    private RouteProvider routeProvider;

    private List<GeoPointAndDrawable> geoPoints;

    @Inject
    private GetOverlayPropertiesForPosition getOverlayPropertiesForPosition;

    @Inject
    private OverlaysForRouteGenerator overlaysForRouteGenerator;

    public GetRouteOverlaysAsyncTask(Context context, List<GeoPointAndDrawable> geoPoints, NewOverlaysListener newOverlaysListener) {
        super(context);
        this.geoPoints = geoPoints;
        this.newOverlaysListener = newOverlaysListener;
    }

    @Override
    public List<PolylineOptions> call() throws IOException, JSONException {
        // lastPoint is null only for the first point, which starts the first segment and does not
        // make a polyline by itself.
        LatLng lastPoint = null;
        int currPos = 0;
        List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
        for(GeoPointAndDrawable currPoint : geoPoints) {
            if (lastPoint != null) {
                Route partOfroute = routeProvider.getRouteBetweenPoints(lastPoint, currPoint.getLatLng());
                // currPos counts segments, not points, so the first segment gets blue, the second
                // red, and so on.
                OverlaysForRouteGenerator.DirectionsOverlayProperties properties = getOverlayPropertiesForPosition.getPropertiesForPosition(currPos);
                PolylineOptions rectLine = new PolylineOptions().
                        width(properties.getStrokeWidth()).color(
                        properties.getColor());
                // Copies the route's points in order, so the line follows the road geometry
                // between the two points.
                for (int i = 0; i < partOfroute.getPointsList().size(); i++) {
                    rectLine.add(partOfroute.getPointsList().get(i).getLatLng());
                }

                polylines.add(rectLine);

                currPos++;
            }
            // Each point ends one segment and starts the next, so the segments join up into one
            // continuous path.
            lastPoint = currPoint.getLatLng();
        }
        return polylines;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // A failed route request ends the whole task with no partial result; the error is only
        // logged.
        Log.e(GetRouteOverlaysAsyncTask.class.getName(), "Error", e);
    }

    @Override
    public void onSuccess(List<PolylineOptions> newOverlays) {
        newOverlaysListener.onNewOverlays(newOverlays);
    }

    /**
     * Injected helper that starts a new, separate task on each call; earlier tasks are not
     * cancelled.
     */
    public static class Runner {
        @Inject
        private Context context;

        public void startTask(List<GeoPointAndDrawable> geoPoints, NewOverlaysListener newOverlaysListener) {
            new GetRouteOverlaysAsyncTask(context, geoPoints, newOverlaysListener).execute();
        }
    }
}
