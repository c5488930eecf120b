package com.synelia.navigation;

/**
 * Holds the drawing properties of route overlays.
 */
public class OverlaysForRouteGenerator {

	/**
	 * Colour and stroke width of one route polyline.
	 */
	public static class DirectionsOverlayProperties {
		/**
		 * Both values stay 0 until their setters are called.
		 */
		private int color;
		private int strokeWidth;

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public int getStrokeWidth() {
			return strokeWidth;
		}

		public void setStrokeWidth(int strokeWidth) {
			this.strokeWidth = strokeWidth;
		}
	}
}
