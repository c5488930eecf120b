/*
 * Shows one order in a popup over a map: the pickup, and the destination for point-to-point
 * bookings. onCreate hides the title and action bar, makes the window transparent, full width and
 * content high, and keeps the screen on. It derives JourneyInfo from the required order extra and
 * attaches the map fragment to MapNavigationController. It then picks the route target from the
 * order's status and booking type, colours the icons by status and fills in the address texts.
 * Both the close layout and the close image finish the activity.
 */
package com.synelia.incarapp.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.synelia.activities.BaseMapActivity;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.fare.JourneyInfo;
import com.synelia.incarapp.fare.JourneyInfoFromOrderExtractor;
import com.synelia.map.ExtendedMapFragment;
import com.synelia.navigation.GeoPointAndDrawable;
import com.synelia.navigation.MapNavigationController;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class MapMoreInfoPopupActivity extends BaseMapActivity {

	@Inject
	private MapNavigationController mapNavigationController;

	@Inject
	private JourneyInfoFromOrderExtractor journeyInfoFromOrderExtractor;

	/**
	 * A required extra: RoboGuice fails the injection when the intent lacks "extra_order".
	 */
	@InjectExtra(value = "extra_order", optional = false)
	private Order orderRequest;

	// Views
	@InjectView(R.id.img_close)
	private ImageView img_close;

	@InjectView(R.id.tv_pickup)
	private TextView tv_pickup;

	@InjectView(R.id.tv_destination)
	private TextView tv_destination;

	@InjectView(R.id.iv_pickup)
	private ImageView iv_pickup;

	@InjectView(R.id.iv_destination)
	private ImageView iv_destination;

	@InjectView(R.id.layout_destination)
	private RelativeLayout layout_destination;

	private ExtendedMapFragment mapfragment;
	private JourneyInfo journeyInfo;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is set, so it runs even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// getActionBar exists only from Honeycomb on, and it returns null for themes without an
		// action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			if (getActionBar() != null) {
				getActionBar().hide();

			}
		}

		setContentView(R.layout.popup_map_more_info);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The current attributes are copied so that only the width and the height change.
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View closeButton = findViewById(R.id.closeLayout);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapMoreInfoPopupActivity.this.finish();
			}
		});

		journeyInfo = journeyInfoFromOrderExtractor
				.getJourneyInfo(orderRequest);

		mapfragment = (ExtendedMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapfragment);

		// The map's zoom controls view has id 1; move it clear of the popup's bottom area
		View zoomControls = mapfragment.getView().findViewById(0x1);
		if ((zoomControls != null)
				&& (zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomControls
					.getLayoutParams();
			// Converts dp margins to pixels; at a density of 2.0, 10dp becomes 20px and 120dp
			// becomes 240px, and the int cast truncates any fraction.
			int left = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			int top = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			int right = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			int bottom = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
							.getDisplayMetrics());

			params.setMargins(left, top, right, bottom);
			zoomControls.setLayoutParams(params);
		}

		mapNavigationController.setMapView(mapfragment);
		// Routes are drawn from the device's current location to the single point passed to
		// resetPoints.
		mapNavigationController.setDisplayRouteFromCurrentLocation(true);

		// Pending or accepted orders route to the pickup. Other orders route to the destination
		// only when the booking is untyped or "p2p" and has an end location; otherwise the map is
		// cleared. Example: status "completed", booking type null, end location set → flag at the
		// destination.
		if (orderRequest.getStatus().equals("pending")
				|| orderRequest.getStatus().equals("accepted")) {

			GeoPointAndDrawable mapPoints = new GeoPointAndDrawable(
					R.drawable.current_loc, journeyInfo.getPickup().getLatLng());

			mapNavigationController.resetPoints(mapPoints); // show route

		} else if ((orderRequest.getBookingType() == null || orderRequest
				.getBookingType().equals("p2p"))
				&& (orderRequest.getEndLocation() != null)) {
			GeoPointAndDrawable mapPoints = new GeoPointAndDrawable(
					R.drawable.flag_end, journeyInfo.getDestination()
							.getLatLng());

			mapNavigationController.resetPoints(mapPoints); // show route

		} else {
			mapNavigationController.clearAll();
		}

		// Only "pending" gets orange icons, and every other status gets green.
		if (orderRequest.getStatus().equals("pending")) {

			iv_pickup.setBackgroundResource(R.drawable.iv_man_orange_small);
			iv_destination
					.setBackgroundResource(R.drawable.iv_destination_orange);
		} else {

			iv_pickup.setBackgroundResource(R.drawable.iv_man_green_small);
			iv_destination
					.setBackgroundResource(R.drawable.iv_destination_green);
		}

		tv_pickup.setText(journeyInfo.getPickup().getDescription());

		// The destination row is shown only for untyped or p2p bookings that have a destination,
		// and it is hidden in both other cases.
		if (journeyInfo.getBookingType() == null || "p2p".equalsIgnoreCase(journeyInfo.getBookingType())) {
			if (journeyInfo.getDestination() != null) {
				tv_destination.setText(journeyInfo.getDestination()
						.getDescription());
			} else {
				layout_destination.setVisibility(View.GONE);
			}

		} else {
			layout_destination.setVisibility(View.GONE);
		}

		img_close.setOnClickListener(closeClicked);
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate attaches it to img_close.
	 */
	private View.OnClickListener closeClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
