/*
 * Shows the end-of-ride fare summary: rate lines, distance, time, discount, total and, at journey
 * end, a customer rating bar. Builder packs the values as extras and starts the activity for a
 * result. onCreate lays them out and, when launched with
 * DriverMeterActivity.REQUEST_INFO_END_JOURNEY, runs ChargeJourneyTask, whose reply can reduce the
 * shown fare by a customer credit and sets customerBalance. The add-charges button opens
 * AdditionalChargesActivity, and onActivityResult recomputes the amount due from d_fare, the
 * returned charges and customerBalance. The positive control, or a touch when no control is
 * visible, returns the rating and the extra charges in the result intent.
 */
package com.synelia.incarapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.synelia.activities.BaseRoboActivity;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ChargeOrderResponse;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.incarapp.orders.EndJourney;
import com.synelia.utils.DecimalFormating;

public class DriverDialogFareActivity extends BaseRoboActivity {

	/**
	 * RESULT_NEGATIVE is 0, the same value as Activity.RESULT_CANCELED, so a Back press reaches
	 * the caller like a negative result. The screen itself only ever finishes with
	 * RESULT_POSITIVE.
	 */
	public static final int RESULT_NEGATIVE = 0;
	public static final int RESULT_POSITIVE = 1;

	public static final String END_JOURNEY= "end_journey";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_POSITIVE = "positive";
	public static final String EXTRA_NEGATIVE = "negative";
	public static final String EXTRA_ID = "dialog_id";
	public static final String EXTRA_FIRST = "first";
	public static final String EXTRA_PKM = "pkm";
	public static final String EXTRA_MIN = "min";
	public static final String HIRE_OR_MIN = "hire_or_min";
	public static final String EXTRA_IS_END = "is_end";
	public static final String EXTRA_DISCOUNT = "discount";
	public static final String EXTRA_DISTANCE = "dist";
	public static final String EXTRA_TIME = "time";
	public static final String EXTRA_ACTUAL_FARE = "actual_fare";
	public static final String EXTRA_TOTAL_FARE = "total_fare";
	public static final String EXTRA_INITIAL_DISATANCE = "initial_distance";
	public static final String CURRENCY = "currency";
	public static final String CITY = "city";
	private TextView title;
	private TextView message;
	private ImageView positiveHindi;
	private Button positiveEnglish;
	private TextView first_v;
	private TextView pkm_v;
	private TextView minf_v;
	private TextView paid_value;

	private LinearLayout l_rate;

	private TextView fare;
	private TextView time;
	private TextView distance;
	private TextView tv_first;
	private TextView tv_pkm;
	private TextView tv_min_fare;

	private ImageButton addCharges;

	private LinearLayout buttonsRow;
	private IncarApp incarApp;
	boolean isEnglish = false;


	/**
	 * Extra charges from the last positive return of the charges screen. They stay 0 until then
	 * and are sent back to the caller by setResultAndFinish.
	 */
	double tollTaxes;


	private TextView fare_actual_value;
	private TextView discount_value;
	private TextView other_charges_value;
	private LinearLayout ll_actual_value;
	private LinearLayout ll_discount_value;
	private LinearLayout ll_other_charges;
	private LinearLayout ll_paid_value;
	double paidValue;
	double parking;
	double tip;
	/**
	 * Checkbox states from the charges screen. They are sent back on the next open so that screen
	 * starts prefilled.
	 */
	boolean isMCDChecked = false;
	boolean isFaridabadChecked = false;
	boolean isNoidaChecked = false;
	boolean isUpEntryChecked = false;
	/**
	 * Set only from the charge reply in ChargeJourneyTask. Without a successful charge it stays 0,
	 * and onActivityResult then shows no paid row.
	 */
	double customerBalance = 0;
	/**
	 * Total fare parsed once from EXTRA_TOTAL_FARE. onActivityResult always recomputes from this
	 * base, so editing the charges again replaces the earlier extras instead of adding to them.
	 */
	private double d_fare;
	String subsequentDistanceUnit;

	/**
	 * Stays 0 unless the rating bar is shown and changed, so the caller gets 0 for an unrated or
	 * non-end launch.
	 */
	float ratingNum;
	String city; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so it has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_fare_dialog);
		// Copying the current attributes keeps the window's other settings. Only the width is
		// stretched to fill the parent, and the height wraps the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(this.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
		incarApp = (IncarApp) getApplication();
		isEnglish = incarApp.getCabType().isEnglish();
		subsequentDistanceUnit = incarApp.getCabType().getSubsDistUnit();

		paid_value = (TextView)findViewById(R.id.paid_value);
		title = (TextView) findViewById(R.id.primary_message);
		message = (TextView) findViewById(R.id.secondary_message);

		first_v = (TextView)findViewById(R.id.tv_first_value);
		pkm_v = (TextView)findViewById(R.id.tv_pkm_value);
		minf_v = (TextView)findViewById(R.id.tv_min_fare_value);
		tv_first = (TextView)findViewById(R.id.tv_first);
		tv_min_fare = (TextView)findViewById(R.id.tv_min_fare);
		tv_pkm = (TextView)findViewById(R.id.tv_pkm) ;


		distance = (TextView) findViewById(R.id.distance_value);
		time = (TextView) findViewById(R.id.time_value);
		fare = (TextView) findViewById(R.id.fare_value);
		fare_actual_value = (TextView) findViewById(R.id.fare_actual_value);
		discount_value = (TextView) findViewById(R.id.discount_value);
		other_charges_value = (TextView) findViewById(R.id.other_charges_value);
		ll_actual_value = (LinearLayout) findViewById(R.id.ll_actual_value);
		ll_discount_value = (LinearLayout) findViewById(R.id.ll_discount_value);
		ll_other_charges = (LinearLayout) findViewById(R.id.ll_other_charges);
		ll_paid_value = (LinearLayout) findViewById(R.id.ll_paid_value);
		positiveHindi = (ImageView) findViewById(R.id.positive_hindi);
		addCharges = (ImageButton) findViewById(R.id.add_charges);
		positiveEnglish = (Button) findViewById(R.id.positive_english);		
		Intent intent = getIntent();
		String positiveMessage = intent.getStringExtra(EXTRA_POSITIVE);
		city = intent.getStringExtra(CITY);
		l_rate = (LinearLayout) findViewById(R.id.layout_rate_customer);
		// A missing EXTRA_IS_END counts as false and hides the rating row.
		if(!intent.getBooleanExtra(EXTRA_IS_END, false)){
			l_rate.setVisibility(View.GONE);
		}
		else{
			ratingNum = 0.0f;
			RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar);
			ratingBar.setOnRatingBarChangeListener(ratingChanged);
			// At journey end the positive label is replaced by the charge string, so the positive
			// control appears even when no positive text was passed.
			positiveMessage = getResources().getString(R.string.charge);

		}
		distance.setText(intent.getStringExtra(EXTRA_DISTANCE));
		time.setText(intent.getStringExtra(EXTRA_TIME));
		fare.setText(intent.getStringExtra(EXTRA_TOTAL_FARE));
		// Kept as a number for the recalculation in onActivityResult, while the TextView holds the
		// raw string.
		d_fare = DecimalFormating.parseDouble(intent.getStringExtra(EXTRA_TOTAL_FARE));
		fare_actual_value.setText(intent.getStringExtra(EXTRA_ACTUAL_FARE));
		String discount = intent.getStringExtra(EXTRA_DISCOUNT);
		// The discount rows appear only for a parsed value above 0. Builder leaves the extra out
		// when no discount was set, so getStringExtra returns null here.
		if(discount!= null  && DecimalFormating.parseDouble(discount)> 0) {
			discount_value.setText(intent.getStringExtra(EXTRA_DISCOUNT));
			ll_actual_value.setVisibility(View.VISIBLE);
			ll_discount_value.setVisibility(View.VISIBLE);
		}
		else{
			ll_actual_value.setVisibility(View.GONE);
			ll_discount_value.setVisibility(View.GONE);
		}
		// Any value other than 0 switches the last rate line from the minimum-fare label to the
		// per-minute label.
		int hireOrMin = intent.getIntExtra(HIRE_OR_MIN, 0);
		title.setText(intent.getStringExtra(EXTRA_TITLE));
		message.setText(intent.getStringExtra(EXTRA_MESSAGE));
		// Each rate line is the currency extra, a space and the amount. For example, currency
		// "EUR" and amount "12" show "EUR 12".
		first_v.setText(intent.getStringExtra(CURRENCY)+ " " + intent.getStringExtra(EXTRA_FIRST));
		tv_first.setText(getString(R.string.first)+" " + intent.getStringExtra(EXTRA_INITIAL_DISATANCE)+ " "
				+ getString(R.string.KM));
		pkm_v.setText(intent.getStringExtra(CURRENCY)+ " " + intent.getStringExtra(EXTRA_PKM));
		// The per-distance label uses the cab type's subsequent distance unit, while the
		// first-distance label always uses the KM string.
		tv_pkm.setText(getString(R.string.per) + " " + subsequentDistanceUnit);
		minf_v.setText(intent.getStringExtra(CURRENCY)+ " " +intent.getStringExtra(EXTRA_MIN));
		if(hireOrMin == 0)
		{
			tv_min_fare.setText(R.string.min_fare);
		}
		else
		{
			tv_min_fare.setText(R.string.per_min);
		}

		if (positiveMessage != null) {
			positiveHindi.setContentDescription(positiveMessage);
			positiveEnglish.setText(positiveMessage);
			// Only one of the two positive controls becomes visible, chosen by the cab type's
			// language flag.
			if(isEnglish)
			{
				positiveEnglish.setVisibility(View.VISIBLE);
				positiveEnglish.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onPositiveClicked();
					}
				});
			}
			else
			{
				positiveHindi.setVisibility(View.VISIBLE);
				positiveHindi.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onPositiveClicked();
					}
				});
			}
		}
		// Builder.show stores the requestCode under END_JOURNEY, so only a launch with
		// REQUEST_INFO_END_JOURNEY charges the order. That task reads the order from static fields
		// on DriverMeterActivity. Every other launch hides the add-charges button.
		if (intent.getIntExtra(END_JOURNEY, 0) == DriverMeterActivity.REQUEST_INFO_END_JOURNEY) {
			new ChargeJourneyTask(this,DriverMeterActivity.orderId,DriverMeterActivity.endJourney).execute();
		}
		else
			addCharges.setVisibility(View.GONE);
		// The listener is attached even when the button was just hidden. A GONE view receives no
		// clicks, so it only matters on the charging launch.
		addCharges.setOnClickListener( new View.OnClickListener() {

			public void onClick(View v) {
				onAddChargesClicked();
			}
		});
	}


	private void onPositiveClicked() {
		setResultAndFinish(RESULT_POSITIVE);

	}

	/**
	 * The current selections are sent so the charges screen opens prefilled. The dialog is hidden
	 * until request ACTIVITY_CODE returns.
	 */
	private void onAddChargesClicked()
	{
		Intent intent = new Intent(DriverDialogFareActivity.this, AdditionalChargesActivity.class);
		intent.putExtra("CITY", city);
		// These keys match the ones onActivityResult reads back, so a round trip through the
		// charges screen keeps the selections.
		intent.putExtra("mcd_tax", isMCDChecked);
		intent.putExtra("faridabad_toll", isFaridabadChecked);
		intent.putExtra("noida_toll", isNoidaChecked);
		intent.putExtra("up_entry", isUpEntryChecked);
		intent.putExtra("tips", tip);
		intent.putExtra("parking", parking);
		startActivityForResult(intent, AdditionalChargesActivity.ACTIVITY_CODE);
		this.setVisible(false);

	}

	/**
	 * The extras go with every result, so the caller always gets the rating and the three charge
	 * totals, each 0 if never set.
	 */
	private void setResultAndFinish(int result) {
		Intent intent = new Intent();
		intent.putExtra("ratingNum", ratingNum);
		intent.putExtra("tips", tip);
		intent.putExtra("parking", parking);
		intent.putExtra("tolls", tollTaxes);
		setResult(result, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_POSITIVE for request ACTIVITY_CODE only makes the dialog
		// visible again and keeps the earlier charges.
		if (requestCode == AdditionalChargesActivity.ACTIVITY_CODE && resultCode == RESULT_POSITIVE)
		{
			this.setVisible(true);
			// data is read only on RESULT_POSITIVE. Missing extras fall back to 0 or false.
			this.tollTaxes = data.getDoubleExtra("tolls",0);
			this.tip = data.getDoubleExtra("tips", 0);
			this.parking = data.getDoubleExtra("parking", 0);
			this.isMCDChecked = data.getBooleanExtra("mcd_tax", false);
			this.isFaridabadChecked = data.getBooleanExtra("faridabad_toll", false);
			this.isNoidaChecked = data.getBooleanExtra("noida_toll", false);
			this.isUpEntryChecked = data.getBooleanExtra("up_entry", false);

			double paidVal = 0;
			// Extra charges are added to the base fare and the customer balance is subtracted,
			// with a floor of 0. For d_fare 200, tolls 30, tip 10, parking 0 and balance 100, the
			// fare shows 140 and paidVal is 100. With a balance of 300, the fare is 0 and paidVal
			// is 240, the whole amount.
			if (tollTaxes+tip+parking > 0) {
				ll_other_charges.setVisibility(View.VISIBLE);
				other_charges_value.setText(DecimalFormating.getStringFormatted(tollTaxes+tip+parking));
				if(d_fare > 0) {
					double new_fare = d_fare + tollTaxes + tip + parking - customerBalance;
					if (new_fare <= 0) {
						new_fare = 0;
						paidVal = d_fare + tollTaxes + tip + parking;
					} else
						paidVal = customerBalance;
					fare.setText(DecimalFormating.getStringFormatted(new_fare));
				}
				else {
					// When the base fare is 0 or less, only the extra charges are set against the
					// balance.
					double new_fare = tollTaxes + tip + parking - customerBalance;
					if (new_fare <= 0) {
						new_fare = 0;
						paidVal = tollTaxes + tip + parking;
					} else
						paidVal = customerBalance;
					fare.setText(DecimalFormating.getStringFormatted(new_fare));
				}

			} else {
				// With no extras the balance is applied to d_fare alone, and the other-charges row
				// is hidden with its text reset.
				ll_other_charges.setVisibility(View.GONE);
				other_charges_value.setText("-");
				double new_fare = d_fare - customerBalance;
				if (new_fare <= 0) {
					new_fare = 0;
					paidVal = d_fare;
				} else
					paidVal = customerBalance;
				fare.setText(DecimalFormating.getStringFormatted(new_fare));
			}

			// Here the paid row is only ever shown, never hidden, and only when a balance exists.
			if(customerBalance > 0) {
				ll_paid_value.setVisibility(View.VISIBLE);
				paid_value.setText(DecimalFormating.getStringFormatted(paidVal));
			}
		}
		else if(requestCode == AdditionalChargesActivity.ACTIVITY_CODE)
		{
			this.setVisible(true);

		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without any button shown, a touch dismisses the dialog as positive
		if (positiveHindi.getVisibility() == View.GONE
				&& positiveEnglish.getVisibility() == View.GONE 
				&&  addCharges.getVisibility() == View.GONE) {
			setResultAndFinish(RESULT_POSITIVE);
			return true;
		}
		return super.onTouchEvent(event);
	}


	/**
	 * Created as a field initializer, so it already exists when onCreate attaches it to the rating
	 * bar.
	 */
	private RatingBar.OnRatingBarChangeListener ratingChanged = new RatingBar.OnRatingBarChangeListener() {

		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			ratingNum= rating;

		}
	};

	public static class Builder {

		private Activity mActivity;
		private String mTitle;
		private String mMessage;
		private String mPositive;
		private String mNegative;
		private String mFirst;
		private String mPkm;
		private String mMIn;
		private String mDist;
		private String mTime;
		private String mActualFare;
		private String mTotalFare;
		private String mCurrency;
		private String mCity;
		private boolean isEndJourney;
		private String mDiscount;
		private String mInitialDistance;
		private int mImageSource;
		private int mHireOrMin;

		public Builder(Activity activity) {
			this.mActivity = activity;
		}

		public Builder setTitle(String title) {

			this.mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String message) {
			this.mPositive = message;
			return this;
		}
		public Builder setImageSource (int imageSource) {
			this.mImageSource = imageSource;
			return this;
		}

		public Builder setFirst(String first) {
			this.mFirst = first;
			return this;
		}
		public Builder setPkm(String pkm) {
			this.mPkm = pkm;
			return this;
		}
		public Builder setMin(String min) {
			this.mMIn = min;
			return this;
		}

		public Builder setIsEndJourney(boolean endJourney) {
			this.isEndJourney = endJourney;
			return this;
		}

		public Builder setDistance(String dist) {
			this.mDist = dist;
			return this;
		}

		public Builder setTime(String time) {
			this.mTime = time;
			return this;
		}

		public Builder setActualFare(String fare) {
			this.mActualFare = fare;
			return this;
		}

		public Builder setDiscount(String fare) {
			this.mDiscount = fare;
			return this;
		}

		public Builder setTotalFare(String fare) {
			this.mTotalFare = fare;
			return this;
		}
		public Builder setInitialDistance(String initialDistance)
		{
			this.mInitialDistance = initialDistance;
			return this;
		}

		public Builder setHireOrMin(int hireOrMin)
		{
			this.mHireOrMin = hireOrMin;
			return this;
		}

		public Builder setCurrency(String currency)
		{
			this.mCurrency = currency;
			return this;
		}

		public Builder setCity(String city)
		{
			this.mCity = city;
			return this;
		}

		/**
		 * Each collected value becomes an extra under its matching constant. The discount is
		 * skipped when null, so onCreate hides the discount rows.
		 */
		public void show(int requestCode) {
			Intent intent = new Intent(mActivity, DriverDialogFareActivity.class);
			intent.putExtra(EXTRA_TITLE, mTitle);
			intent.putExtra(EXTRA_MESSAGE, mMessage);
			intent.putExtra(EXTRA_FIRST, mFirst);
			intent.putExtra(EXTRA_PKM, mPkm);
			intent.putExtra(EXTRA_MIN, mMIn);
			intent.putExtra(EXTRA_DISTANCE, mDist);
			intent.putExtra(EXTRA_TIME, mTime);
			intent.putExtra(EXTRA_ACTUAL_FARE, mActualFare);
			intent.putExtra(EXTRA_TOTAL_FARE, mTotalFare);
			if(mDiscount != null)
				intent.putExtra(EXTRA_DISCOUNT, mDiscount);
			intent.putExtra(EXTRA_IS_END,isEndJourney);
			intent.putExtra(EXTRA_INITIAL_DISATANCE, mInitialDistance);
			intent.putExtra(EXTRA_POSITIVE , mPositive);
			intent.putExtra(EXTRA_NEGATIVE, mNegative);
			intent.putExtra(HIRE_OR_MIN, mHireOrMin);
			intent.putExtra(CURRENCY, mCurrency);
			intent.putExtra(CITY, mCity);
			intent.putExtra(END_JOURNEY, requestCode);
			mActivity.startActivityForResult(intent, requestCode);

		}
	}

	/**
	 * Charges the order through the injected DriverOrderManager and applies the reply to the
	 * displayed fare and customerBalance.
	 */
	private class ChargeJourneyTask extends DialogApiAsyncTask<ChargeOrderResponse> {

		@Inject
		private DriverOrderManager orderManager;

		private long orderId;
		private EndJourney endJourney;

		protected ChargeJourneyTask(Context context, long orderId, EndJourney endJourney) {
			super(context);
			this.orderId = orderId;
			this.endJourney = endJourney;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Both controls are disabled while the charge is in progress so the dialog can't be
			// confirmed or edited. onFinally enables them again.
			positiveEnglish.setEnabled(false);
			addCharges.setEnabled(false);
		}

		@Override
		public ChargeOrderResponse call() throws Exception {
			ChargeOrderResponse response = orderManager.chargeJourney(orderId, endJourney);
			return response;
		}

		@Override
		protected void onSuccess(ChargeOrderResponse chargeOrderResponse) throws Exception {
			if (chargeOrderResponse != null) {
				// The credit is the displayed fare minus what remains to pay. For a shown fare of
				// 250 and a remaining payment of 150, the credit is 100, so the paid row shows 100
				// and the fare becomes 150. This parses the fare's current text, so it depends on
				// onCreate having set it first.
				double customer_credit = DecimalFormating.parseDouble(fare.getText().toString()) - chargeOrderResponse.getRemaining_payment();
				// Stored for the later recalculation in onActivityResult.
				customerBalance = chargeOrderResponse.getCustomer_balance();
				if(customer_credit > 0) {
					ll_actual_value.setVisibility(View.VISIBLE);
					ll_paid_value.setVisibility(View.VISIBLE);
					paid_value.setText(DecimalFormating.getStringFormatted(customer_credit));
					fare.setText(DecimalFormating.getStringFormatted(chargeOrderResponse.getRemaining_payment()));
				}
				else
				{
					// Without a positive credit, the paid row is hidden and the shown fare is left
					// unchanged.
					ll_paid_value.setVisibility(View.GONE);
				}
			}
		}
		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			positiveEnglish.setEnabled(true);
			addCharges.setEnabled(true);
		}
	}



}
