/*
 * Compound view that shows a booked journey: the pickup, the destination or package, the pickup
 * time, the distance, the fee and total, and a fare breakdown. Construction inflates the layout
 * and finds the child views. When the host activity has a map fragment, it also adjusts the map's
 * control margins and hides the map. setJourneyInfo fills the views from a JourneyInfo and a
 * CabType and centres the map on the pickup. Tapping the navigate icon calls setViewExpanded,
 * which hands the pickup to Google Maps and swaps the contact panel against the map only when that
 * launch throws.
 */
package com.synelia.incarapp.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.synelia.entity.CabType;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.Timeformatter;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.fare.JourneyInfo;
import com.synelia.map.ExtendedMapFragment;
import com.synelia.navigation.OverlaysForRouteGenerator;
import com.synelia.utils.DecimalFormating;
import com.synelia.widget.AddressWidget;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JourneyInfoWidget extends LinearLayout {
	private AddressWidget origin;
	private AddressWidget destination;
	private TextView time;
	private TextView distance;
	private TextView fee;
	private TextView total;
	private TextView fare_per_min;
	private ViewGroup contactInfo;
	private OverlaysForRouteGenerator overlaysForRouteGenerator;
	private ExtendedMapFragment mapFragment;
	public TextView perKmCost;
	public LinearLayout cabFareInfoLayout;
	public RelativeLayout cabFareHireLayout;
	public TextView fare_10_frst_value;
	public TextView min_km_value;
	public TextView fare_after_min_km;


	public RelativeLayout plus_hire_time;

	/**
	 * Set from the cab type in setJourneyInfo.
	 */
	boolean isEnglish = false;
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"d MMMM, HH:mm aa");

	public JourneyInfoWidget(Context context) {
		super(context);
		initializeComponent();
	}

	public JourneyInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeComponent();
	}

	public JourneyInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeComponent();
	}

	private void initializeComponent() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_journey_info,
				this);

		this.contactInfo = (ViewGroup) findViewById(R.id.contact_info);

		// This cast sits outside the try below, so a context that is not a FragmentActivity makes
		// construction throw ClassCastException.
		FragmentActivity fa = (FragmentActivity) getContext();

		// If the fragment is absent, mapFragment stays null and later null checks skip all map
		// work. A failure after a successful lookup leaves mapFragment set and the map not hidden.
		try {
			this.mapFragment = (ExtendedMapFragment) fa
					.getSupportFragmentManager().findFragmentById(
							R.id.mapfragment);
			// Finds the fragment view's child with id 1. The margins change only if that child
			// exists and uses RelativeLayout params.
			View zoomControls = mapFragment.getView().findViewById(1);

			if (zoomControls != null
					&& zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomControls
						.getLayoutParams();

				// Margins of the map's zoom controls, in dp
				int margin = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
								.getDisplayMetrics());

				// applyDimension scales by screen density and the cast truncates. At density 1.5,
				// 10 dp becomes 15 px and 120 dp becomes 180 px, so the bottom margin is far
				// larger than the other three.
				int marginBottom = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
								getResources().getDisplayMetrics());
				params.setMargins(margin, margin, margin, marginBottom);

				zoomControls.setLayoutParams(params);
			}

			// The map starts hidden. setViewExpanded shows it only when it collapses the contact
			// panel.
			mapFragment.getView().setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();

		}
		
		// These lookups come after the try, so they still run when the map setup threw.
		origin = (AddressWidget) findViewById(R.id.origin);
		destination = (AddressWidget) findViewById(R.id.destination);
		time = (TextView) findViewById(R.id.time);
		distance = (TextView) findViewById(R.id.distance);
		fee = (TextView) findViewById(R.id.fee);
		total = (TextView) findViewById(R.id.total);
		perKmCost = (TextView) findViewById(R.id.perKmFare);

		
		
		fare_10_frst_value  = (TextView) findViewById(R.id.fare_10_frst_value);
		min_km_value = (TextView) findViewById(R.id.min_km_value);
		fare_after_min_km  = (TextView) findViewById(R.id.fare_after_min_km);
		
		// The fare breakdown views are public fields, so code outside the widget can reach them.
		// setJourneyInfo shows or hides them according to booking type and currency.
		cabFareInfoLayout = (LinearLayout) findViewById(R.id.cabFareInfoLayout);
		cabFareHireLayout = (RelativeLayout) findViewById(R.id.cabFareHireLayout);
		
		plus_hire_time = (RelativeLayout) findViewById(R.id.plus_hire_time);
		
		fare_per_min = (TextView) findViewById(R.id.fare_per_min);

		ImageView navigate = (ImageView) findViewById(R.id.navigate);

		// Requests the opposite of the contact panel's current visibility.
		navigate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewExpanded(!isViewExpanded());
			}
		});
	}

	/**
	 * Navigation to the pickup is tried first, and isExpanded is applied only if that launch
	 * throws. With no pickup place, isSuccess stays true and neither navigation nor the panel
	 * toggle happens.
	 */
	public void setViewExpanded(boolean isExpanded) {
		boolean isSuccess = true;

		// Pickup location to navigate to
		LatLng latLng = null;
		String addressName = "";
		if (origin != null && origin.getPlace() != null) {
			latLng = origin.getPlace().getLatLng();
			addressName = origin.getPlace().getDescription();
		}

		// go to google maps navigation
		if (latLng != null) {
			try {
				// Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals.
				// A pickup at 3.1, 101.7 named KLCC therefore gives daddr=3.100000,101.700000
				// (KLCC).
				String uri = String.format(Locale.ENGLISH,
						"http://maps.google.com/maps?daddr=%f,%f (%s)",
						latLng.latitude, latLng.longitude, addressName);

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));

				// Pinning the Maps package and activity makes startActivity throw when that app is
				// not installed, and the catch turns this into the fallback.
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				getContext().startActivity(intent);

				// IncarApp's static flag records the outcome: false after a successful launch,
				// true after a failed one.
				IncarApp.isNewOrderNeedToBeShown = false;
			} catch (Exception ex) {
				isSuccess = false;
				IncarApp.isNewOrderNeedToBeShown = true;
			}
		}

		// If not succeeded to move to the google maps navigation

		if (!isSuccess) {
			// State changes only on a real transition, so repeating the current state does
			// nothing. The map is shown exactly when the contact panel is hidden.
			int currVisibility = contactInfo.getVisibility();

			if (isExpanded && (currVisibility != View.VISIBLE)) {
				contactInfo.setVisibility(View.VISIBLE);
				if (mapFragment != null) {
					mapFragment.getView().setVisibility(View.GONE);
				}
			} else if (!isExpanded && (currVisibility == View.VISIBLE)) {

				contactInfo.setVisibility(View.GONE);
				if (mapFragment != null) {
					mapFragment.getView().setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Expansion depends only on the contact panel's visibility.
	 */
	public boolean isViewExpanded() {
		return contactInfo.getVisibility() == View.VISIBLE;
	}

	/**
	 * cabType and journeyInfo are dereferenced at once, so both must be non-null. currency
	 * prefixes every amount shown below.
	 */
	public void setJourneyInfo(JourneyInfo journeyInfo, CabType cabType) {
		String currency = cabType.getCurrency();
		isEnglish = cabType.isEnglish();

		origin.onNewPlace(journeyInfo.getPickup(), true);
		distance.setText(journeyInfo.getDistanceInKM()+" KM");

		// Any booking type other than null or p2p counts as a package, and the destination row
		// then shows the package duration instead of an address.
		if (journeyInfo.getBookingType() != null
				&& !journeyInfo.getBookingType().equals("p2p")) {
			String packageText = journeyInfo.getPackageType();
			// A FULL DAY package with 2 days becomes 2 DAYS, and with 1 day becomes 1 DAY. A
			// positive distance such as 80 km then gives 2 DAYS /80 KM. Other package texts pass
			// through unchanged.
			if (packageText.equalsIgnoreCase("FULL DAY")) {
				int days = journeyInfo.getDays();
				String lastWord = " DAYS";
				if (days == 1) lastWord = " DAY";
				packageText = days + lastWord;		
			}
			if (journeyInfo.getDistanceInMeters() > 0){
				packageText += " /" + journeyInfo.getDistanceInKM() + " KM";
			}
			destination.setAddressText(packageText, true);
			destination.setIcon(R.drawable.package_duration);
		} else {
			destination.onNewPlace(journeyInfo.getDestination(), true);
			destination.setIcon(R.drawable.flag_end);
		}

		// A null requested time is shown as the ASAP string. Otherwise Timeformatter formats the
		// stored value, given the currency.
		if (journeyInfo.getRequestedPickupTime() == null) {
			time.setText(getContext().getString(
					R.string.confirmation_time_asap));
		} else {
			long timeLong = journeyInfo.getRequestedPickupTime();
			time.setText(Timeformatter.getDateTimeFromSeconds(timeLong,
					currency));
		}
			

		// A zero or negative fee hides the fee row and shows only the cost. getFee must not return
		// null.
		if (journeyInfo.getFee().floatValue() <= 0) {
			total.setText(currency + " "
					+ DecimalFormating.getStringFormatted(journeyInfo.getCost()));
			fee.setVisibility(View.GONE);
		} else {
			BigDecimal journeyCost = journeyInfo.getCost();
			
			BigDecimal feeAmount = journeyInfo.getFee();
			
			fee.setText(currency + " " + DecimalFormating.getStringFormatted(feeAmount));
			
			
			total.setText(currency + " " + DecimalFormating.getStringFormatted(journeyCost));

			// The fee icon is chosen first by the RM currency, then by device language. Any other
			// case keeps the layout's default drawable.
			if (currency.equalsIgnoreCase("RM"))
				fee.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_fee, 0, 0, 0);
			else if (Locale.getDefault().getLanguage().equals("ru")){ // Russian
				fee.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fee_ru, 0, 0, 0);
			} else if (Locale.getDefault().getLanguage().equals("az") || 
					Locale.getDefault().getLanguage().equals("tr")){ // Azerbaijani and Turkish
				fee.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fee_az, 0, 0, 0);
			}

			// The fee row is hidden when either flag equals 1, even though its text was already
			// filled in.
			if (journeyInfo.getHideFee() == 1 || cabType.getHideFeeInfo() == 1)
				fee.setVisibility(View.GONE);
			else 
				fee.setVisibility(View.VISIBLE);
			
			total.setVisibility(View.VISIBLE);

		}
		
		// A null booking type counts as p2p, as in the check above.
		if(!currency.equals("RM") && (journeyInfo.getBookingType() == null || journeyInfo.getBookingType().equals("p2p")) && journeyInfo.getInitialFare()!=null){
			
			// The breakdown needs a non-RM currency, a p2p booking and an initial fare. It
			// replaces the single per-km line, which the else branch shows instead.
			cabFareInfoLayout.setVisibility(View.VISIBLE);
			fare_10_frst_value.setText(currency+" "+DecimalFormating.getStringFormatted(journeyInfo.getInitialFare()));
			// A minimum of 5 gives the R.string.first text followed by 5KM. A minimum of 0 or less
			// shows the initial-charge label.
			if (journeyInfo.getMinimum() > 0){
				min_km_value.setText(getContext().getString(R.string.first)+" "+journeyInfo.getMinimum()+"KM ");
			}else{
				min_km_value.setText(getContext().getString(R.string.initial_charge));
			}
			fare_after_min_km.setText(currency+" "+DecimalFormating.getStringFormatted(journeyInfo.getPerKMFare()));
			perKmCost.setVisibility(View.GONE);
			// The hire-time rows appear only for a positive day rate. Nothing in this method hides
			// them again, so they keep any earlier visibility.
			if (journeyInfo.getHireTimeFareDay() != null && journeyInfo.getHireTimeFareDay().doubleValue() > 0.0){
				fare_per_min.setText(currency+" "+ DecimalFormating.getStringFormatted(journeyInfo.getHireTimeFareDay()));
				cabFareHireLayout.setVisibility(View.VISIBLE);
				plus_hire_time.setVisibility(View.VISIBLE);
			}
			
		}else{
			// The single-line fare is the formatted per-km amount followed by /-.
			perKmCost.setText(currency+" "+DecimalFormating.getStringFormatted(journeyInfo.getPerKMFare())+"/-");
			perKmCost.setVisibility(View.VISIBLE);
			cabFareInfoLayout.setVisibility(View.GONE);
		}
		
		// Moves the camera to the pickup without animation, reading the same pickup used at the
		// top of this method.
		if (mapFragment != null) {
			mapFragment.getMap().moveCamera(
					CameraUpdateFactory.newLatLng(journeyInfo.getPickup()
							.getLatLng()));
		}

	}

	/**
	 * Returns the fragment found during construction, or null when that lookup found nothing.
	 */
	public ExtendedMapFragment getMapView() {
		return this.mapFragment;
	}
	
}
