// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator projection of a 256-pixel world tile scaled by the zoom level, with the camera
 * target at the centre of the map view; tilt and bearing are ignored.
 */
public final class Projection {
	private static final double TILE_SIZE = 256;

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng location) {
		double scale = worldSize();
		double x = (worldX(location) - worldX(camera.target)) * scale + width / 2.0;
		double y = (worldY(location) - worldY(camera.target)) * scale + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = worldSize();
		double x = worldX(camera.target) + (point.x - width / 2.0) / scale;
		double y = worldY(camera.target) + (point.y - height / 2.0) / scale;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360.0 - 180.0);
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, camera.zoom);
	}

	private static double worldX(LatLng location) {
		return (location.longitude + 180.0) / 360.0;
	}

	private static double worldY(LatLng location) {
		double sin = Math.sin(Math.toRadians(location.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
