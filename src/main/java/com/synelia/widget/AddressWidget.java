/*
 * A horizontal address bar that shows a Place's description, a progress spinner while an address
 * is looked up, an indicator icon and optional information and current-location buttons. New
 * coordinates arrive through onNewCurrentLocation, which starts a lookup on the task runner with
 * this widget as callback. The result returns through onNewPlace, onNoLocationFound or
 * onPlaceError, which update the text and hide the spinner. The place field is the shared state:
 * the callbacks and setPlace write it, getPlace reads it, and each new location is compared
 * against it to skip repeat lookups. Activity results carrying a pickup Place take the same
 * onNewPlace path.
 */
package com.synelia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.synelia.R;
import com.synelia.entity.Place;
import com.synelia.navigation.CurrentLocationListener;
import com.synelia.navigation.CurrentPlaceListener;
import com.synelia.navigation.GetAddressesTask;
import com.synelia.navigation.PlaceContainer;

public class AddressWidget extends LinearLayout implements CurrentLocationListener, CurrentPlaceListener,
		PreferenceManager.OnActivityResultListener, PlaceContainer {
	private static final String TAG = "AddressWidget";

	public static interface OnInformationClickedListener {
		public void onInformationClicked();
	}

	public static interface OnCurrentLocationClickedListener {
		public void onCurrentLocationClicked();
	}

	private OnCurrentLocationClickedListener mCurrentLocationClickListener;
	/**
	 * Only onPlaceError reads this, as the context for its Toast, so setParentActivity should be
	 * called before a lookup can fail.
	 */
	private Activity parentActivity;

	public void setParentActivity(Activity activity) {
		this.parentActivity = activity;
	}

	public void setCurrentLocationClickListener(OnCurrentLocationClickedListener listener) {
		mCurrentLocationClickListener = listener;
	}

	public AddressWidget(Context context) {
		super(context);
		init(context, null);
	}

	public AddressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AddressWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private TextView addressTextView;
	private View navigationIconSeparator;
	private ProgressBar progress;
	private GetAddressesTask.Runner taskRunner;
	private ImageView icon;
	private View iconInformation;
	private View iconInformationSeparator;
	private View searchAddress;
	/**
	 * Last resolved Place; it is null until a result arrives and again after onNoLocationFound,
	 * and a null value makes the next location always start a lookup.
	 */
	private Place place;

	private void init(Context context, AttributeSet attrs) {
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.light_background);

		// One runner is created per widget and reused for every lookup started in
		// onNewCurrentLocation.
		taskRunner = new GetAddressesTask.Runner(getContext());

		// The layout is attached to this view, so the findViewById calls below must come after
		// inflation to find its children.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_address, this, true);
		addressTextView = (TextView) findViewById(R.id.address);
		progress = (ProgressBar) findViewById(R.id.progress);
		navigationIconSeparator = findViewById(R.id.separator);
		icon = (ImageView) findViewById(R.id.icon);
		iconInformation = findViewById(R.id.icon_information);
		iconInformationSeparator = findViewById(R.id.separator_information);
		searchAddress = findViewById(R.id.search_address);

		// attrs is null when the one-argument constructor is used; every read below then falls
		// back to its default: current-location button shown, information button hidden, no
		// border, no indicator drawable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddressWidget);

		/** Find the attributes */
		setCurrentLocationButtonVisible(a.getBoolean(R.styleable.AddressWidget_showCurrentLocationButton, true));
		setInformationButtonVisible(a.getBoolean(R.styleable.AddressWidget_showInformationButton, false));
		icon.setImageDrawable(a.getDrawable(R.styleable.AddressWidget_indicator));
		setAddressBackgroundResource(a.getBoolean(R.styleable.AddressWidget_border, false));
		// Recycled only after all attributes have been read, since the array must not be used
		// afterwards.
		a.recycle();

		iconInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				informationClicked();
			}
		});
	}

	@Override
	public void onNewPlace(Place place) {
		addressTextView.setTextColor(getContext().getResources().getColor(android.R.color.black));
		addressTextView.setText(place.getDescription());
		this.place = place;
		// Hides the spinner that onNewCurrentLocation showed when the lookup started.
		progress.setVisibility(INVISIBLE);
		Log.i(TAG, place.getDescription());
	}

	@Override
	public void onPlaceError() {
		Toast.makeText(parentActivity, R.string.geocode_error_message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onNoLocationFound() {
		// Only the place is cleared; the previous address text stays on screen, but the next
		// onNewCurrentLocation will start a fresh lookup.
		this.place = null;
		addressTextView.setTextColor(getContext().getResources().getColor(android.R.color.black));
		progress.setVisibility(INVISIBLE);
	}

	/**
	 * With driverUI the text grows by one unit on every call: a 42 px size at density 3 gives 14,
	 * which is set back as 15 sp, so 15.
	 */
	public void onNewPlace(Place place, boolean driverUI) {
		onNewPlace(place);
		if (driverUI) {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			float textsize = addressTextView.getTextSize() / metrics.density;
			addressTextView.setTextSize(textsize + 1);
		}
	}

	/**
	 * Set address text in AddressWidget
	 */
	public void setAddressText(String addressText) {
		setAddressText(addressText, false);
	}

	/**
	 * Unlike onNewPlace, this sets only the text and leaves the stored place and the spinner
	 * untouched; driverUI enlarges the text the same cumulative way.
	 */
	public void setAddressText(String addressText, boolean driverUI) {
		addressTextView.setText(addressText);
		addressTextView.setTextColor(getContext().getResources().getColor(android.R.color.black));
		if (driverUI) {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			float textsize = addressTextView.getTextSize() / metrics.density;
			addressTextView.setTextSize(textsize + 1);
		}
	}

	@Override
	public void onNewCurrentLocation(LatLng latLng) {
		// A lookup runs only when no place is held or when both coordinates differ: with a place
		// at (10, 20), a new location (10, 21) starts none, while (11, 21) does.
		if (place == null
				|| (place.getLatitude() != latLng.latitude && place.getLongitude() != latLng.longitude)) {
			progress.setVisibility(VISIBLE);
			Log.d("AddressException: AddressWidget: onNewCurrentLocation: ","Updating Widget");
			// This widget is the callback, so the result returns through onNewPlace,
			// onNoLocationFound or onPlaceError.
			taskRunner.runTask(latLng, this);
		}
	}

	private OnInformationClickedListener onInformationClickedListener;

	/**
	 * Specifies a callback for the information icon
	 * 
	 * @param listener
	 *            The listener
	 */
	public void setOnInformationClickedListener(OnInformationClickedListener listener) {
		onInformationClickedListener = listener;
	}

	public void setInformationButtonVisible(boolean visible) {
		// GONE rather than INVISIBLE frees the space, and the separator is hidden too so no stray
		// divider remains.
		int vis = visible ? VISIBLE : GONE;
		iconInformation.setVisibility(vis);
		iconInformationSeparator.setVisibility(vis);
	}

	/**
	 * Private, so this button's visibility is set only from the XML attribute in init.
	 */
	private void setCurrentLocationButtonVisible(boolean visible) {
		int vis = visible ? VISIBLE : GONE;
		searchAddress.setVisibility(vis);
		navigationIconSeparator.setVisibility(vis);
	}

	/**
	 * @param show
	 *            - true for EditText style; false for just plain
	 */
	public void setAddressBackgroundResource(boolean show) {
		if (show)
			addressTextView.setBackgroundResource(R.drawable.edit_text_holo_light);
		else
			addressTextView.setBackgroundResource(R.drawable.light_background);

	}

	/**
	 * Clicks are ignored when no listener has been set.
	 */
	private void informationClicked() {
		if (onInformationClickedListener != null) {
			onInformationClickedListener.onInformationClicked();
		}
	}

	public View getSearchAddress() {
		return searchAddress;
	}

	private void currentLocationClicked() {
		if (mCurrentLocationClickListener != null) {
			mCurrentLocationClickListener.onCurrentLocationClicked();
		}
	}

	/**
	 * When user is showing destination address, some changes are required in address widget like flag.
	 */
	public void setShowingDestinationAddress() {
		this.icon.setImageResource(R.drawable.flag_end);
	}

	/**
	 * When user is showing pick up address, some changes are required in address widget like flag.
	 */
	public void setShowingPickupAddress() {
		this.icon.setImageResource(R.drawable.current_loc);
	}

	public void setIcon(int drawableResId) {
		this.icon.setImageResource(drawableResId);
	}

	public void setIndicator(int flagRes) {
		icon.setImageResource(flagRes);
	}

	/** Place object associated to current location. */
	@Override
	public Place getPlace() {
		return place;
	}

	@Override
	public void setPlace(Place mPlace) {
		this.place = mPlace;
	}

	/**
	 * Only request code 1234567 with a "pickup_address" Place is handled; a cancelled pick leaves
	 * the place as it was. Returning false lets other listeners also receive the result.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1234567 && data != null && data.getParcelableExtra("pickup_address") != null) {
			Place pickUpPlace = data.getParcelableExtra("pickup_address");
			// Routed through onNewPlace so the text, colour, stored place and spinner update
			// exactly as for a looked-up address.
			onNewPlace(pickUpPlace);
		}
		return false;
	}

}
