/*
 * Runs the in-car meter for one order. It shows the distance, elapsed time, wait time and fare of
 * the trip track whose id is stored under "selectedTrack" in app.prefsSmall, and lets the driver
 * end the journey. onCreate resolves the order, starts or resumes its track and launches
 * MeteredJourneyTask, whose result reaches setFareInformation; until then cabCategoryFareType is
 * null and the fare reads "-". While resumed, a UITimer thread posts "update" about every second
 * to IncomingHandler, which refreshes every figure on the main thread. Ending a journey goes
 * confirmation dialog, then fare dialog, then EndJourneyTask, then closeDriverMeter, chained
 * through onActivityResult.
 */
package com.synelia.incarapp.activities;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.tortavex.LocationService;
import com.tortavex.Track;
import com.tortavex.Ut;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.entity.Order;
import com.synelia.entity.Promotion;
import com.synelia.fare.ApproximatedFareForType;
import com.synelia.fare.ApproximatedFareInfo;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.EndJourneyResponseAmount;
import com.synelia.incarapp.api.SystemTime;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.fare.JourneyInfoFromOrderExtractor;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.incarapp.orders.EndJourney;
import com.synelia.utils.DecimalFormating;
import com.synelia.widget.ToastFactory;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

import roboguice.util.RoboAsyncTask;

/**
 * Most meter state lives in fields shared by the fare methods, so the last updateFare call decides
 * what ending a journey submits.
 */
public class DriverMeterActivity extends IncarBaseActivity {

	private TextView tv_dist, tv_fare_value, tv_total_time_value, tv_wait_time_value;
	private ImageView btn_play_pause_wait, img_distance_travelled,img_fare, 
	img_wait_time,img_total_time, btn_reset_wait;
	private Button  btn_play_pause_total, btn_reset_total, btn_end_journey, btn_phone, 
	btn_map, btn_locked, btn_currency;
	private RelativeLayout rl_fare, rl_space, rl_wait_time;
	
	private IncarApp app;

	/**
	 * Starts locked. While locked, the play/pause and reset controls are hidden and most of their
	 * actions are refused. It relocks once it has been unlocked for more than 7000 ms.
	 */
	private boolean locked = true;

	/**
	 * Wall-clock millis of the last unlock, compared with System.currentTimeMillis() by update()
	 * and by the timer thread for the 7000 ms relock.
	 */
	private long timeUnlocked = 0;

	/**
	 * Created in onResume only when null, and shut down and cleared in onPause, so each resumed
	 * period has its own thread.
	 */
	private UITimer timer;
	
	/**
	 * 0 when setFareInformation found the current hour inside the day window, 1 otherwise.
	 * getP2PFare uses it to pick which window's distance the included minimum comes off.
	 */
	private int day_night_start = 0;

	/**
	 * Filled from the track by getP2PFare or getHourlyFare, rounded to two decimals, and copied
	 * into EndJourney.
	 */
	private float dayDistance, nightDistance;
	/**
	 * Display string from updateDistanceAndDisplacement, reused in the fare dialog message and the
	 * fare log.
	 */
	private String distance;
	/**
	 * Per-distance charges beyond the included minimum. getP2PFare zeroes both before each
	 * over-minimum calculation.
	 */
	double dayDistanceFare = 0, nightDistanceFare = 0;

	/**
	 * Null until MeteredJourneyTask succeeds. updateFare and the dialogs check it before reading
	 * fare rules.
	 */
	private ApproximatedFareForType cabCategoryFareType;
	/**
	 * Set by setFareInformation for the day or night window. initialFare covers a trip up to
	 * minDistance, and minFare is the floor of a point-to-point fare.
	 */
	private double minDistance, initialFare, minFare;
	/**
	 * Breakdown parts of the last computed fare, copied into EndJourney. Both updateFare modes
	 * rewrite most of them.
	 */
	private double f_baseFare, f_bookingFeesFare, f_discountOffered, f_packageFare;
	/**
	 * f_discountFare holds the promo-discounted total from updateFare(true), not a part of fare.
	 */
	private double f_distanceFare, f_waitTimeFare, f_hireTimeFare, f_discountFare;
	boolean isEnglish = true;
	/**
	 * Replaces initialFare for cab-category promos on trips within minDistance. It is only updated
	 * when the promo has a positive per-distance rate for the current window.
	 */
	private double promoInitalFare;
	/**
	 * When non-null, ending the journey charges f_discountFare instead of fare.
	 */
	Promotion promo = null;
	/**
	 * Re-read from afi by each fare method before use.
	 */
	private ApproximatedFareForType fareInfoForType;
	/**
	 * Taken from the order in setFareInformation, so the fare methods that read it only work after
	 * fare rules have arrived.
	 */
	private ApproximatedFareInfo afi;
	/**
	 * Shown in the fare dialog. A positive promo rate replaces the plain rate.
	 */
	private BigDecimal perKmCost;

	@Inject private LoginPreferences loginPrefs;

	private Order orderRequest;
	/**
	 * Set when an end-journey EndJourney is built.
	 */
	public static long orderId;
	private double fare;
	/**
	 * Rebuilt on every end-journey attempt.
	 */
	public static EndJourney endJourney;

	/**
	 * Request codes that onActivityResult uses to tell which dialog returned.
	 */
	public static final int REQUEST_CONFIRMATION = 0;
	public static final int REQUEST_INFO_END_JOURNEY = 1;
	private static final int REQUEST_INFO = 2;
	public static final int REQUEST_CREDIT_AMT = 3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lock it in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_driver_meter);

		// The action bar API exists only from Honeycomb on, and getActionBar can return null when
		// the theme has none.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			if (getActionBar() != null)
				getActionBar().hide();
		}

		app = (IncarApp) getApplication();
		isEnglish = app.getCabType().isEnglish();

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// The order comes from the launching intent's "extra_order"; saved state, checked
			// afterwards, overrides it after recreation.
			orderRequest = (Order) extras.get("extra_order");
		}
		if (savedInstanceState != null) {
			orderRequest = savedInstanceState.getParcelable("order");
		}
		// With no order there is nothing to meter, so it opens the menu screen chosen by the
		// stored menu option and finishes.
		if (orderRequest == null) {
			int menu_option = Integer.parseInt(loginPrefs.getMenuOption());
			goToMenuScreen(menu_option);
		} else {
			// The previously selected track id, compared with newId to decide whether the
			// preference must be rewritten.
			String selId = app.prefsSmall.getString("selectedTrack", "");
			// For order 42 this gives "track42".
			String newId = "track"+orderRequest.getOrderId();


			//Used to get fare,
			new MeteredJourneyTask(this,orderRequest.getOrderId()).execute();

			// With no stored track of that id, Track.generateId supplies the id to track under and
			// it replaces newId. Otherwise the existing track for this order resumes.
			if (!Track.isTrackExist(app, newId)) {
				// new track
				newId = Track.generateId(app, orderRequest.getOrderId());

				Log.e("reali","Create new track " + newId);
				Track.startTracking(app, newId);
			} else {
				Track.startTracking(app, newId);
			}
			// Every meter method reads the track id back from this preference, so it must be
			// committed before initializeUI refreshes the distance.
			if (!newId.equals(selId)) {
				app.prefsSmall.edit().putString("selectedTrack", newId).commit();
			}

			initializeUI();
			// The reminder for an order being metered is no longer needed.
			endReminderAlarm(orderRequest.getOrderId());
		}
	}

	/**
	 * Cancels the "OrderReminder" broadcast alarm by rebuilding a PendingIntent with the same
	 * action and the order id, cast to int, as request code. AlarmManager matches on these and
	 * ignores extras. Any exception is logged and swallowed.
	 */
	private void endReminderAlarm(long orderId){
		try {
			Intent reminderIntent = new Intent("OrderReminder");
			reminderIntent.putExtra("orderReminder",true);
			AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(getBaseContext().getApplicationContext(), (int)orderId , reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(alarmIntent);
		} catch (Exception e) {
			Log.d("CancelOrderHandler", "Error removing reminder alarm");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable("order", orderRequest);
	}

	/**
	 * Binds the views, attaches the click listeners and starts in the locked layout with every
	 * play/pause and reset control hidden.
	 */
	public void initializeUI() {
		tv_dist = (TextView)findViewById(R.id.tv_distance_travelled_value);
		tv_fare_value = (TextView)findViewById(R.id.tv_fare_value);
		tv_total_time_value = (TextView)findViewById(R.id.tv_total_time_value);
		tv_wait_time_value = (TextView)findViewById(R.id.tv_wait_time_value);

		btn_play_pause_total = (Button)findViewById(R.id.btn_play_pause_total);
		btn_reset_total=(Button)findViewById(R.id.btn_reset_total);
		btn_play_pause_wait=(ImageView)findViewById(R.id.btn_play_pause_wait);
		btn_reset_wait=(ImageView)findViewById(R.id.btn_reset_wait);
		btn_end_journey=(Button)findViewById(R.id.btn_start_end_journey);

		btn_phone = (Button)findViewById(R.id.btn_phone);
		btn_currency=(Button)findViewById(R.id.btn_currency);
		btn_map=(Button)findViewById(R.id.btn_map);
		
		btn_locked=(Button)findViewById(R.id.btn_locked);
		btn_locked.setBackgroundResource(R.drawable.btn_locked);

		rl_fare = (RelativeLayout)findViewById(R.id.rl_fare);
		rl_wait_time = (RelativeLayout)findViewById(R.id.rl_wait_time);
		rl_space = (RelativeLayout)findViewById(R.id.rl_space);

		// On low-density screens the four row icons are dropped to leave room for values.
		if(getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_LOW){

			img_distance_travelled = (ImageView)findViewById(R.id.img_distance_travelled);
			img_distance_travelled.setVisibility(View.GONE);

			img_wait_time = (ImageView)findViewById(R.id.img_wait_time);
			img_wait_time.setVisibility(View.GONE);

			img_total_time = (ImageView)findViewById(R.id.img_total_time);
			img_total_time.setVisibility(View.GONE);

			img_fare = (ImageView)findViewById(R.id.img_fare);
			img_fare.setVisibility(View.GONE);
		}
		// Non-English cab types use an image background for end journey in place of the icon and
		// text.
		if(!isEnglish){
			btn_end_journey.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			btn_end_journey.setBackgroundResource(R.drawable.end_journey);
			btn_end_journey.setText("");
		}
		btn_play_pause_total.setOnClickListener(playPauseTotalClicked);
		btn_reset_total.setOnClickListener(resetTotalClicked);
		btn_locked.setOnClickListener(lockedClicked);
		btn_play_pause_wait.setOnClickListener(playPauseWaitClicked);
		btn_reset_wait.setOnClickListener(resetWaitClicked);
		btn_end_journey.setOnClickListener(endJourneyClicked);
		btn_phone.setOnClickListener(phoneClicked);
		btn_currency.setOnClickListener(currencyClicked);
		btn_map.setOnClickListener(mapClicked);

		// The phone button shows the customer number that phoneClicked dials.
		btn_phone.setText(orderRequest.getPhone());
		btn_reset_total.setVisibility(View.GONE);
		btn_play_pause_total.setVisibility(View.GONE);
		btn_play_pause_wait.setVisibility(View.GONE);
		btn_reset_wait.setVisibility(View.GONE);
		updateDistanceAndDisplacement();

	}
	/**
	 * Chooses day or night rates by the hour of SystemTime.getSystemTime. With dayStartHr 6 and
	 * nightStartHr 22, hour 21 counts as day, while hours 22 and 3 count as night. A start hour at
	 * or after the night hour makes every hour night. Called from MeteredJourneyTask.onSuccess and
	 * after a trip reset.
	 */
	private void setFareInformation(ApproximatedFareForType fareType){
		//Get current DateTime;
		this.cabCategoryFareType =  fareType;

		afi = orderRequest.getApproximatedFareInfo();
		fareInfoForType = afi.getFareInfoForType(JourneyInfoFromOrderExtractor.getAllowedPriceType(orderRequest,getApp().getCabType().getCategory()));
		long networkTS = SystemTime.getSystemTime(this);
		Calendar calendar = Calendar.getInstance();
		 
		 calendar.setTimeInMillis(networkTS);

		// A null promotion leaves any earlier promo in place.
		if(fareInfoForType.getPromotion()!=null){	
			promo = fareInfoForType.getPromotion();
		}
		if ((calendar.get(Calendar.HOUR_OF_DAY) >= fareType.getDayStartHr()) && (calendar.get(Calendar.HOUR_OF_DAY) < fareType.getNightStartHr())) {
			//Calculate Day Fare
			initialFare = fareType.getInitialFeeDay().doubleValue();
			minFare = fareType.getMinFareDay().doubleValue();
			perKmCost = fareInfoForType.getPerKmCostDay();

			//check for promotion
			if(promo!=null){
				// The promo rate and promo initial fare are only taken when the promo's
				// per-distance rate for this window is positive.
				if(promo.getPromoPerKmDay()>0){
					perKmCost = new BigDecimal(promo.getPromoPerKmDay());
					promoInitalFare = promo.getPromoInitialDay();
				}
			}
			day_night_start=0;
		} else {
			initialFare = fareType.getInitialFeeNight().doubleValue();
			minFare = fareType.getMinFareNight().doubleValue();
			perKmCost = fareInfoForType.getPerKmCostNight();

			if(promo!=null){
				if(promo.getPromoPerKmNight()>0){
					perKmCost = new BigDecimal(promo.getPromoPerKmNight());
					promoInitalFare = promo.getPromoInitialNight();
				}
			}
			day_night_start = 1;
		}

		minDistance = fareType.getMinimum();

		// hide or show the fare value
		if(fareType.getShowMeterFare()==1){
			rl_fare.setVisibility(View.VISIBLE);
		}else{
			// Without a visible fare, the fare and spacer panes go and the wait time pane takes
			// weight 2.
			rl_fare.setVisibility(View.GONE);
			rl_space.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT,2.0f);
			rl_wait_time.setLayoutParams(param);
		}

		// show wait time and fare depending on hourly type
		if(orderRequest.getBookingType().equals("hourly") ||(fareType.getHireTimeFareDay()!=null && fareType.getHireTimeFareDay().doubleValue() > 0 )){
			rl_wait_time.setVisibility(View.GONE);
			rl_space.setVisibility(View.GONE);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT,2.0f);
			rl_fare.setLayoutParams(param);
		}else {
			rl_space.setVisibility(View.VISIBLE);
			rl_wait_time.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * tv_dist is null when initializeUI has not run, as when onCreate left for the menu.
	 */
	public void updateDistanceAndDisplacement() {
		String selId = app.prefsSmall.getString("selectedTrack", "");
		distance = Track.getLongUnitDistance(app, selId);
		if (tv_dist != null) {
			tv_dist.setText(Html.fromHtml("<b>" + distance + "</b>"));
		}
	}
	/**
	 * With false, it computes fare and displays it. With true, it computes only f_discountFare and
	 * then applies the promo discount. Both modes rerun the whole calculation and rewrite shared
	 * parts such as f_waitTimeFare and f_bookingFeesFare. Any booking type other than "p2p" is
	 * priced as hourly.
	 */
	public void updateFare(boolean calculatePromoFare){

		if(cabCategoryFareType!=null){

			if(orderRequest.getBookingType().equals("p2p")){
				if(!calculatePromoFare){
					fare = getP2PFare(calculatePromoFare);
				}else{
					f_discountFare = getP2PFare(calculatePromoFare);
				}
			}else{
				if(!calculatePromoFare){
					fare = getHourlyFare(calculatePromoFare);
				}else{
					f_discountFare = getHourlyFare(calculatePromoFare);
				}
			}

			// Worked example: a fixed discount of 5 on 23.456 gives 18.456, rounded to 18.46. A 10
			// percent discount on 20 gives 18. A result below zero is clamped to 0.
			if(f_discountFare > 0 && calculatePromoFare){
				if(promo != null && promo.isFixedDiscountPromo() ){ // check if discount promo , subtract the discount from total trip fare
					f_discountFare = f_discountFare - promo.getFixedDiscount();		
				}else if(promo != null && promo.isPercentDiscountPromo()){ // check if % discount promo, % is calculated on total trip fare
					f_discountFare = f_discountFare - (f_discountFare*(promo.getPercentDiscount()/100));	
				}else if(promo != null && promo.isFeeDiscountPromo()){ // check if fee discount promo , subtract the fee discount from total trip fare
					f_discountFare = f_discountFare - promo.getFeeDiscount();		
				}
				if(f_discountFare < 0){
					f_discountFare = 0;
				} else {
					f_discountFare = Math.round(f_discountFare*100)/(float)100;
				}
			}
			if(!calculatePromoFare){
				tv_fare_value.setText(cabCategoryFareType.getCurrency()+" "+DecimalFormating.getStringFormatted(fare));
			}


		}else{
			tv_fare_value.setText("-");
		}

	}
	/**
	 * Builds a point-to-point fare in this order: a fixed fare if one applies, else the initial
	 * fare plus per-distance charges beyond minDistance, then wait time and hire time. The result
	 * is floored at minFare, and the booking fee is added last. Example: initialFare 3,
	 * minDistance 2, day rate 1.5, KM units, day start, 6 day and 0 night gives 4 × 1.5 + 3 = 9. A
	 * minFare of 10 lifts that to 10, and a fee of 2 makes 12.
	 */
	private double getP2PFare(boolean calculatePromoFare){
		double fare =0;
		String selId = app.prefsSmall.getString("selectedTrack", "");
		float totalDistance;

		// Track indexes 1, 2 and 0 give the day, night and total distances.
		dayDistance = Track.getLongUnitDistanceFloat(app, selId, 1);
		nightDistance = Track.getLongUnitDistanceFloat(app, selId, 2);

		totalDistance = Track.getLongUnitDistanceFloat(app, selId, 0);
		totalDistance = Math.round(totalDistance*100)/(float)100;
		dayDistance = Math.round(dayDistance*100)/(float)100;
		nightDistance = Math.round(nightDistance*100)/(float)100;
		// Day distance is recomputed as total minus night, so the rounded parts add up to the
		// rounded total. Example: total 12.345 rounds to 12.35 and night is 4.2, so day is 8.15.
		dayDistance = totalDistance - nightDistance;

		if(cabCategoryFareType != null){
			// getFixedFare returns -1 when no fixed fare applies, so any value above -1 replaces
			// the distance calculation.
			double fixedFare = getFixedFare();
			if (fixedFare > -1){
				fare = fixedFare;
				f_distanceFare = fixedFare;
			}else if((dayDistance + nightDistance) <= minDistance){

				// Within the included distance, only the initial fare is charged. In promo mode a
				// cab-category promo uses promoInitalFare, and f_distanceFare is left untouched.
				if(  calculatePromoFare && promo != null && (promo.isCabCategoryPromo())){
					fare = promoInitalFare;
				}else{
					fare = initialFare;
					f_distanceFare = fare;
				}
			}else {
				fareInfoForType = afi.getFareInfoForType(JourneyInfoFromOrderExtractor.getAllowedPriceType(orderRequest,getApp().getCabType().getCategory()));
				double minDistanceFare = initialFare;
				fare=0;
				dayDistanceFare=0;
				nightDistanceFare=0;

				// The distance multiplier is 1 when the subsequent unit contains "KM" and 10
				// otherwise.
				int distance_unit = 1;
				if(cabCategoryFareType.getSubsequentDistUnit().contains("KM"))
					distance_unit = 1;
				else
					distance_unit = 10;

				// The included minimum comes off the window the trip started in. If that window's
				// distance is short of it, the shortfall comes off the other window. Example: day
				// start, minDistance 2, day 1.5 and night 5 give newDayDistance -0.5, so only 4.5
				// is charged at the night rate.
				if(day_night_start==0){
					float newDayDistance = dayDistance-(float)minDistance;
					if(newDayDistance<0){
						float newNightDistance = nightDistance + newDayDistance;
						if(calculatePromoFare && promo != null && (promo.isCabCategoryPromo())){
							nightDistanceFare = fareInfoForType.getPromotion().getPromoPerKmNight()*newNightDistance*distance_unit;
						}else{
							nightDistanceFare = 
									newNightDistance*fareInfoForType.getPerKmCostNight().doubleValue()
									*distance_unit;
						}
					}else{

						if(calculatePromoFare && promo != null && (promo.isCabCategoryPromo())){
							dayDistanceFare = fareInfoForType.getPromotion().getPromoPerKmDay()*newDayDistance*distance_unit;
							nightDistanceFare = 
									nightDistance*fareInfoForType.getPromotion().getPromoPerKmNight()*distance_unit;
						}else{
							dayDistanceFare = 
									newDayDistance*fareInfoForType.getPerKmCostDay().doubleValue()
									*distance_unit;
							nightDistanceFare = 
									nightDistance*fareInfoForType.getPerKmCostNight().doubleValue()
									*distance_unit;
						}

					}
				}else{
					// Same as the day-start case with the windows swapped.
					float newNightDistance = nightDistance-(float)minDistance;
					if(newNightDistance<0){
						float newDayDistance = dayDistance + newNightDistance;
						if(calculatePromoFare && promo != null && (promo.isCabCategoryPromo())){
							dayDistanceFare = fareInfoForType.getPromotion().getPromoPerKmDay()*newDayDistance*distance_unit;
						}else{
							dayDistanceFare = 
									newDayDistance*fareInfoForType.getPerKmCostDay().doubleValue()
									*distance_unit;
						}
					}else{
						if(calculatePromoFare && promo != null && (promo.isCabCategoryPromo())){
							nightDistanceFare = fareInfoForType.getPromotion().getPromoPerKmNight()*newNightDistance*distance_unit;
							dayDistanceFare = 
									dayDistance*fareInfoForType.getPromotion().getPromoPerKmDay()*distance_unit;
						}else{
							nightDistanceFare = 
									newNightDistance*fareInfoForType.getPerKmCostNight().doubleValue()
									*distance_unit;
							dayDistanceFare = 
									dayDistance*fareInfoForType.getPerKmCostDay().doubleValue()
									*distance_unit;
						}
					}
				}

				// The initial fare counts as a separate base part only when nothing is included
				// with it.
				if(minDistance == 0){
					f_baseFare = minDistanceFare;
				}else{
					f_baseFare = 0;
				}
				fare = (dayDistanceFare + minDistanceFare + nightDistanceFare);
				if(!calculatePromoFare && minDistance == 0){
					f_distanceFare = (dayDistanceFare + nightDistanceFare);
				}else if (!calculatePromoFare){
					f_distanceFare = (dayDistanceFare + minDistanceFare + nightDistanceFare);
				}
				Log.d("@meter:fare", fare+": "+" DD:"+dayDistance+" ND:"+nightDistance+" Dist:"+distance+" DF:"+dayDistanceFare+" NF:"+nightDistanceFare );
			}
			// Wait and hire-time charges are added after the distance part and before the minimum
			// fare check.
			double waitTimeFare = getP2PWaitTimeFare();
			f_waitTimeFare = waitTimeFare;
			fare += waitTimeFare;

			double hireTimeFare = getHireTimeFare();
			f_hireTimeFare = hireTimeFare;
			fare += hireTimeFare;

			// The floor replaces everything so far, so hire time is zeroed and the whole minimum
			// is booked as distance, less any base part.
			if(fare < minFare){
				fare = minFare;
				f_hireTimeFare = 0;
				if(!calculatePromoFare){
					f_distanceFare = minFare - f_baseFare;
				}
			}
			// The booking fee is added on top of the floor unless the rules say it is already
			// inside the initial fee.
			int feeMultiplier = cabCategoryFareType.getFeeInclInitialFee()==1?0:1;
			f_bookingFeesFare = cabCategoryFareType.getFee().doubleValue() * feeMultiplier;
			fare += f_bookingFeesFare;


		}else{
			fare = 0;
		}

		return fare;
	}
	/**
	 * Returns the day or night approximate cost when the fare info is fixed, and -1 otherwise. The
	 * window is chosen by the requested pickup time, which is in seconds and scaled to millis,
	 * using the fare info's own day and night hours.
	 */
	private double getFixedFare(){
		double fixedFare =-1;

		fareInfoForType = afi.getFareInfoForType(JourneyInfoFromOrderExtractor.getAllowedPriceType(orderRequest,getApp().getCabType().getCategory()));

		if(fareInfoForType != null){
			if(fareInfoForType.isFixedFare()){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(orderRequest.getRequestedPickupTime()*1000L);
				if ((calendar.get(Calendar.HOUR_OF_DAY) >= fareInfoForType.getDayStartHr()) && (calendar.get(Calendar.HOUR_OF_DAY) < fareInfoForType.getNightStartHr())) {
					fixedFare = fareInfoForType.getApproxCostDay().doubleValue();
				}else{
					fixedFare = fareInfoForType.getApproxCostNight().doubleValue();
				}
			}
		}

		return fixedFare;
	}
	/**
	 * Hourly fare: the package price for the pickup-time window, plus a per-distance charge once
	 * the tracked distance exceeds the order's estimated distance, plus a time surcharge past the
	 * package's allowed time. The returned value may be 0 when the fare info is missing.
	 */
	private double getHourlyFare(boolean calculatePromoFare){
		double fare =0;
		fareInfoForType = afi.getFareInfoForType(JourneyInfoFromOrderExtractor.getAllowedPriceType(orderRequest,getApp().getCabType().getCategory()));

		if (fareInfoForType != null ) {
			// get approx cost
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(orderRequest.getRequestedPickupTime()*1000L);

			int distance_unit = 1;
			if(cabCategoryFareType.getSubsequentDistUnit().contains("KM"))
				distance_unit = 1;
			else
				distance_unit = 10;

			if ((calendar.get(Calendar.HOUR_OF_DAY) >= fareInfoForType.getDayStartHr()) && (calendar.get(Calendar.HOUR_OF_DAY) < fareInfoForType.getNightStartHr())) {
				fare = fareInfoForType.getApproxCostDay().doubleValue();
			}else{
				fare = fareInfoForType.getApproxCostNight().doubleValue();
			}
			f_packageFare = fare;

			String selId = app.prefsSmall.getString("selectedTrack", "");
			dayDistance = Track.getLongUnitDistanceFloat(app, selId, 1);
			nightDistance = Track.getLongUnitDistanceFloat(app, selId, 2);
			dayDistance = Math.round(dayDistance*100)/(float)100;
			nightDistance = Math.round(nightDistance*100)/(float)100;

			// The charged extra is the total distance minus minDistance at the day rate, whatever
			// the time of day. Example: minDistance 80, estimate 80 and 95 travelled give 15 × the
			// day rate.
			if(dayDistance + nightDistance > orderRequest.getDistanceEstimatedKilometers()){

				float newDayDistance = dayDistance + nightDistance-(float)minDistance;
				double additionalDistFare = 0;
				if(calculatePromoFare && promo != null && (promo.isCabCategoryPromo())){
					additionalDistFare = fareInfoForType.getPromotion().getPromoPerKmDay()*newDayDistance*distance_unit;
				}else{
					additionalDistFare = 
							newDayDistance*fareInfoForType.getPerKmCostDay().doubleValue()
							*distance_unit;
				}
				if(!calculatePromoFare)
					f_distanceFare = additionalDistFare;

				fare += additionalDistFare;
			}

			// hourly surcharge
			double additionalTimeFare = 0;
			long totalTime;

			totalTime =  Track.getTimeElapsedLong(app, selId);
			long allowedTime = 2 * 60 * 60 * 1000;
			String packageType = orderRequest.getPackageType();

			// Default allowance is 2 hours. A package type containing "4" is checked before "8",
			// so a type containing both gets 4 hours. "OUT" or "FULL" allows the order's days × 24
			// hours.
			if (packageType.contains("4")) {
				allowedTime = 4 * 60 * 60 * 1000;
			} else if (packageType.contains("8")) {
				allowedTime = 8 * 60 * 60 * 1000;
			}else if (packageType.contains("OUT") || packageType.contains("FULL")) {
				int days = orderRequest.getDays();
				allowedTime = days * 24 * 60 * 60 * 1000L;
			}
			// Whole excess minutes are charged at the wait time fare divided by 60. Example: 2
			// hours allowed and 2 h 45 min 30 s elapsed give 45 × 12 / 60 = 9. When within the
			// allowance, f_hireTimeFare keeps its earlier value.
			if (totalTime > allowedTime) {

				additionalTimeFare = 
						((totalTime - allowedTime)/1000/60)*
						cabCategoryFareType.getWaitTimeFare().doubleValue()/60;
				f_hireTimeFare = additionalTimeFare;
			}
			fare += additionalTimeFare;

		}else{
			fare=0;
		}

		return fare;
	}

	/**
	 * Whole elapsed minutes times the fare info's day hire-time rate, rounded to two decimals.
	 * Example: 25 min 40 s at 0.5 gives 12.5. Returns 0 when there is no positive rate or no
	 * elapsed time.
	 */
	private double getHireTimeFare(){
		double fare=0;
		String selId = app.prefsSmall.getString("selectedTrack", "");
		long totalTime;

		totalTime =  Track.getTimeElapsedLong(app, selId);
		if(totalTime>0 && fareInfoForType.getHireTimeFareDay() != null && fareInfoForType.getHireTimeFareDay().doubleValue() > 0){
			fare =
					(totalTime/1000/60)*
					fareInfoForType.getHireTimeFareDay().doubleValue();
		}
		return (Math.round(fare*100)/(float)100);
	}
	/**
	 * Wait fare from the track's total wait time. Example: an initial unit of MIN with 3 included
	 * and an initial fare of 2, then a per-unit rate of 1 per 5 minutes. A wait of 7 min 30 s
	 * passes the 3 included minutes, leaving 4 min 30 s. That is 4 whole minutes × 1 / 5 = 0.8,
	 * for a total of 2.8.
	 */
	private double getP2PWaitTimeFare(){
		//minimum distance included is not considered in waiting time fare yet
		long waitTime;
		double fare=0;
		String selId = app.prefsSmall.getString("selectedTrack", "");
		waitTime = Track.getWaitTimeElapsedLong(app, selId);

		String time_unit = "";
		long elapsedUnits = 0;

		// When an initial wait fare exists, it is charged as soon as any wait is tracked. The
		// included initial wait is then subtracted before the per-unit charge below. elapsedUnits
		// holds the elapsed count in whichever unit is configured.
		if(cabCategoryFareType.getWaitTimeInitialFare() != null && cabCategoryFareType.getWaitTimeInitialFare().doubleValue() > 0){
			// has wait time initial fare

			time_unit = cabCategoryFareType.getWaitTimeInitialUnit();
			elapsedUnits = 0;

			// The included count from getWaitTimeInitialMinutes is scaled by the configured unit,
			// whatever that unit is. It is removed from waitTime before any per-unit charge.
			if(time_unit.contains("SEC")){
				elapsedUnits = waitTime/1000;
				waitTime -= (cabCategoryFareType.getWaitTimeInitialMinutes()*1000);
			}
			else if(time_unit.contains("MIN")){
				elapsedUnits = waitTime/1000/60;
				waitTime -= (cabCategoryFareType.getWaitTimeInitialMinutes()*1000*60);
			}
			else if(time_unit.contains("HOU")){
				elapsedUnits = waitTime/1000/60/60;
				waitTime -= (cabCategoryFareType.getWaitTimeInitialMinutes()*1000*60*60);
			}

			// The initial wait fare is set whenever it is positive, even with no wait tracked.
			fare = cabCategoryFareType.getWaitTimeInitialFare().doubleValue();

			if(elapsedUnits < cabCategoryFareType.getWaitTimeInitialMinutes()){
				//not reached minimum wait time
				waitTime = 0; // no need to calculate
			}
		}


		// Elapsed whole units in the wait unit are charged at getWaitTimeFare per
		// getWaitTimeMinutes units. A unit matching none of SEC, MIN or HOU gives 0 units.
		if(waitTime > 0 && cabCategoryFareType.getWaitTimeFare().doubleValue() > 0 ){
			// has wait time fare
			// to check what is the waiting time unit

			time_unit = cabCategoryFareType.getWaitTimeUnit();
			elapsedUnits = 0;

			if(time_unit.contains("SEC")){
				elapsedUnits = waitTime/1000;
			}
			else if(time_unit.contains("MIN")){
				elapsedUnits = waitTime/1000/60;

			}
			else if(time_unit.contains("HOU")){
				elapsedUnits = waitTime/1000/60/60;
			}


			fare += elapsedUnits*cabCategoryFareType.getWaitTimeFare().doubleValue()/cabCategoryFareType.getWaitTimeMinutes();
		}

		return (Math.round(fare*100)/(float)100);
	}


	public void updateTimer() {
		String selId = app.prefsSmall.getString("selectedTrack", "");
		if (tv_total_time_value != null) {
			tv_total_time_value.setText(Track.getTimeElapsedStr(app, selId));
		}

	}

	/**
	 * The wait text is only refreshed while wait tracking runs, so a paused wait keeps showing its
	 * last value.
	 */
	public void updateWaitTimer() {
		String selId = app.prefsSmall.getString("selectedTrack", "");
		if (Track.getIsWaitTracking(app, selId)) {
			if (tv_wait_time_value != null)
				tv_wait_time_value.setText(Track.getWaitTimeElapsedStr(app, selId));

		}
	}
	/**
	 * Does the same relock check as the timer thread, for calls made outside the timer.
	 */
	public void update() {
		if (!locked && System.currentTimeMillis()-timeUnlocked>7000) {
			// relock after 7+ seconds
			locked = true;
			btn_locked.setBackgroundResource(R.drawable.btn_locked);
			lockedSetting();
		}
	}
	/**
	 * Toggles the lock. Unlocking records the time that starts the 7000 ms relock countdown.
	 */
	private View.OnClickListener lockedClicked=new View.OnClickListener() {

		public void onClick(View arg0) {
			String selId = app.prefsSmall.getString("selectedTrack", "");
			if (locked) {
				unLockedSetting();
				locked  = false;// unlocked it
				timeUnlocked = System.currentTimeMillis();
			} else { // lock it
				btn_locked.setBackgroundResource(R.drawable.btn_locked);
				locked = true;
				lockedSetting();
			}
			
		}
	};
	/**
	 * Starts or stops the trip's total tracking. LocationService is started on every click,
	 * including the stop path. While locked, a click is refused only once the trip has at least
	 * 2000 ms elapsed, so a fresh trip can still be started while locked.
	 */
	private View.OnClickListener playPauseTotalClicked=new View.OnClickListener() {

		public void onClick(View arg0) {

			//For location tracking
			startService(new Intent(DriverMeterActivity.this,LocationService.class));

			String selId = app.prefsSmall.getString("selectedTrack", "");


			if (locked) {
				if(Track.getTimeElapsedLong(app,selId) >= 2000){
					Toast.makeText(DriverMeterActivity.this,
							DriverMeterActivity.this.getApp().getResources().getString(
									R.string.unlock_it_first), Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (!app.prefsSmall.getBoolean(selId + "isTracking", false)) {
				// start tracking
				if (selId.equals("")) {
					selId = Track.generateId(app, orderRequest.getOrderId());
					app.prefsSmall.edit().putString("selectedTrack", selId).commit();
				}
				long timeSinceLast = (System.currentTimeMillis() - app.timeOfLastSignal);
				float lastAcc = 1000;
				if (app.lastLocation != null) {
					lastAcc = app.lastLocation.getAccuracy();
				}
				// Warns when the last fix is coarser than prefsMinAccuracy (1000 when there is
				// none) or older than 4000 ms. The persisted counter limits this to four warnings
				// in all.
				if (lastAcc > Float.valueOf(IncarApp.prefsMinAccuracy) || timeSinceLast > 4000) {
					int timesShown = app.prefsSmall.getInt("timesShownMinAccWarn", 0);
					if (timesShown < 4) { // show only 4 times
						app.prefsSmall.edit().putInt("timesShownMinAccWarn", timesShown + 1).commit();
						Ut.showNotification("", DriverMeterActivity.this.getApp().getResources()
								.getString(R.string.warn_min_accuracy), DriverMeterActivity.this);
					}
				}
				Track.startTracking(app, selId);
				unLockedSetting();
			} else {
				// stop tracking
				Track.stopTracking(app, selId);
				// Location updates are stopped only when no track at all is still tracking.
				if(!Track.isAnyTracking(app)){
					startService(new Intent(DriverMeterActivity.this,LocationService.class)
					.putExtra("stop", true));
				}
				unLockedSetting();
			}
		}
	};
	/**
	 * Clears the trip when unlocked, even after warning that there is nothing to clear. It then
	 * reruns setFareInformation so the day or night window is chosen for the current time.
	 */
	private View.OnClickListener resetTotalClicked=new View.OnClickListener() {

		public void onClick(View arg0) {
			
			if (!locked) {
				String selId = app.prefsSmall.getString("selectedTrack", "");
				if (Track.getTimeElapsedLong(app,selId) == 0) {
					Ut.showToast(DriverMeterActivity.this,DriverMeterActivity.this.getApp().getResources().getString(
							R.string.no_trip_to_clear));
				}

				Track.clearTrip(app, selId);
				updateDistanceAndDisplacement();
				updateTimer();
				update();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Track.getStartTime(app, selId));
				
				if (cabCategoryFareType != null) {
					setFareInformation(cabCategoryFareType);
				}
			} else {
				Ut.showToast(DriverMeterActivity.this, DriverMeterActivity.this.getApp().getResources().getString(
						R.string.unlock_it_first));
			}
		}
	};
	/**
	 * Ends with confirmation and no tips, parking or tolls. The figures entered later come back
	 * through onActivityResult.
	 */
	private View.OnClickListener endJourneyClicked=new View.OnClickListener() {

		public void onClick(View arg0) {
			
			startEndJourneyButtonClicked(true,0, 0, 0, 0);
			
		}
	};
	/**
	 * While locked, the only allowed action is toggling a wait that is running and whose
	 * getWaitTimeLast is under 2000 ms. Any other locked click is refused.
	 */
	private View.OnClickListener playPauseWaitClicked=new View.OnClickListener() {

		public void onClick(View arg0) {

			String selId = app.prefsSmall.getString("selectedTrack", "");
				if(locked && (Track.getWaitTimeLast(app,selId)>=2000||!Track.getIsWaitTracking(app, selId))){
					Toast.makeText(DriverMeterActivity.this,DriverMeterActivity.this.getApp().getResources().getString(
									R.string.unlock_it_first), Toast.LENGTH_LONG).show();
					return;
				}
			
			if (!Track.getIsWaitTracking(app, selId)) {
				// start tracking
				btn_play_pause_wait.setImageResource(R.drawable.pause_min);
				Track.startTimerWait(app, selId);
			} else {
				// stop tracking
				btn_play_pause_wait.setImageResource(R.drawable.play_min);
				Track.stopTimerWait(app, selId);
			}
		}
	}; 
	/**
	 * Resets the wait timer only when unlocked.
	 */
	private View.OnClickListener resetWaitClicked=new View.OnClickListener() {

		public void onClick(View arg0) {
			
			if (!locked) {
				String selId = app.prefsSmall.getString("selectedTrack", "");
				Track.clearWaitTimer(getApp(), selId);
				tv_wait_time_value.setText(Track.getWaitTimeElapsedStr(app, selId));

			} else {
				Ut.showToast(DriverMeterActivity.this, DriverMeterActivity.this.getApp().getResources().getString(
						R.string.unlock_it_first));
			}

		}
	};
	/**
	 * ACTION_CALL dials immediately, without a confirmation screen.
	 */
	private View.OnClickListener phoneClicked=new View.OnClickListener() {

		public void onClick(View arg0) {
			
			String telUrl = "tel:"+orderRequest.getPhone();
			 Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse(telUrl));
			 startActivity(intent);
		}
	};
	private View.OnClickListener currencyClicked=new View.OnClickListener() {

		public void onClick(View v) {
			// Shows the fare breakdown dialog without the end-journey option.
			showDriverDialogFareActivity(false);
		}
	};
	/**
	 * Opens Google Maps directions to the order's end location. Locale.ENGLISH keeps the decimal
	 * separator a dot in the coordinates. If launching fails, it falls back to
	 * MapMoreInfoPopupActivity with the order marked "started". With no end location, nothing
	 * opens.
	 */
	private View.OnClickListener mapClicked=new View.OnClickListener() {

		public void onClick(View v) {
			boolean ok = true;
			LatLng targetLatLng= null;
			String targetAddress = "";
			if(orderRequest.getEndLocation()!=null){
				targetLatLng = orderRequest.getEndLocation().getLatLng();
				targetAddress = orderRequest.getEndLocation().getDescription();
			}
			

			if (targetLatLng != null) {
				
				try {
					String uri = String.format(Locale.ENGLISH,"http://maps.google.com/maps?daddr=%f,%f (%s)", targetLatLng.latitude,targetLatLng.longitude, targetAddress);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri));
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(intent);
					
				} catch(Exception e) {
					ok = false;
				}
			}
			if (!ok) {
				// Google Maps not available, show the in-app map popup
				final Intent activityIntent = new Intent(DriverMeterActivity.this,MapMoreInfoPopupActivity.class);
				orderRequest.setStatus("started");
				activityIntent.putExtra("extra_order", orderRequest);
				startActivity(activityIntent);
			}
		}
	};
	/**
	 * Created with the activity on the main thread, so its messages are handled there.
	 */
	Handler handler = new IncomingHandler(this);

	//To manage the resume and pause function of the app
	@Override
	public void onResume() {
		super.onResume();

		// Records this screen's class name under "last_activity".
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("last_activity", getClass().getSimpleName());
		editor.commit();

		if (timer == null) {
			timer = new UITimer(handler);
			timer.start();
		}

		// Refreshes the figures at once instead of waiting for the first timer tick.
		updateDistanceAndDisplacement();
		updateFare(false);
		updateTimer();
		updateWaitTimer();
		update();

		String selId = app.prefsSmall.getString("selectedTrack", "");

		// Restores the pause icons from the saved track state.
		if(!selId.equals("")){
			if (app.prefsSmall.getBoolean(selId + "isTracking", false)) {
				btn_play_pause_total.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
			}
			if(Track.getIsWaitTracking(app, selId)){
				btn_play_pause_wait.setImageResource(R.drawable.pause_min);
			}
		}
	}    	

	@Override
	public void onPause() {
		super.onPause();
		// shutdown only sets a flag, so the thread ends after its current sleep of up to 990 ms.
		// Messages already queued are still delivered.
		timer.shutdown();
		timer = null;
	}

	/**
	 * Builds EndJourney from the parts left by the last updateFare. With a promo, the discount is
	 * fare − f_discountFare, and the total is f_discountFare plus extras. Example: fare 20,
	 * discounted fare 18, tips 2 and tolls 1 give a discount of 2 and a total of 21. Without a
	 * promo, fare itself grows by the extras. With confirmationRequired set it only opens the
	 * confirmation. Otherwise it submits with the rating.
	 */
	private void startEndJourneyButtonClicked(boolean confirmationRequired, float rate, double tips, double parking, double tolls){
		endJourney = new EndJourney();

		endJourney.setActualDayDistance(dayDistance);
		endJourney.setActualNightDistance(nightDistance);
		endJourney.setF_baseFare(f_baseFare);
		endJourney.setF_distanceFare(f_distanceFare);
		endJourney.setF_waitTimeFare(f_waitTimeFare);
		endJourney.setF_hireTimeFare(f_hireTimeFare);
		endJourney.setF_bookingFeesFare(f_bookingFeesFare);
		endJourney.setF_tips(tips);
		endJourney.setF_tolls(tolls);
		endJourney.setF_parking(parking);
		if(promo!=null){
			endJourney.setF_discount(fare - f_discountFare);

			f_discountFare = f_discountFare+tips+tolls+parking;
			endJourney.setActualTotalFare(f_discountFare);
		}else{

			endJourney.setF_discount(0);
			fare = fare+tips+tolls+parking;
			endJourney.setActualTotalFare(fare);
		}
		endJourney.setF_packageFare(f_packageFare);

		String selId = app.prefsSmall.getString("selectedTrack", "");
		
		endJourney.setStrActTotTime(Track.getTimeElapsedStr(app, selId));

		endJourney.setActTotTime(Track.getTimeElapsedLong(app,selId));
		endJourney.setActTotWaitTime(Track.getWaitTimeElapsedLong(app,selId));
		endJourney.setStrActTotWaitTime(Track.getWaitTimeElapsedStr(app,selId));
		orderId = orderRequest.getOrderId();

		if(confirmationRequired){
			String message = getString(R.string.job_end_confirmation);
			int imageSource = R.drawable.confirmation_end_journey;
			showConfirmation(message, imageSource);
		}else{
			new EndJourneyTask(this, orderId, endJourney,rate).execute();
		}

	}

	/**
	 * The driver's answer returns under REQUEST_CONFIRMATION.
	 */
	public void showConfirmation(String message, int imageSource){
		DriverDialogActivity.Builder builder = new DriverDialogActivity.Builder(this);
		builder.setTitle(getString(R.string.confirmation))
		.setMessage(message)
		.setNegativeButton(getString(R.string.btn_cancel))
		.setPositiveButton(getString(R.string.btn_accept))
		.setImageSource(imageSource)
		.show(REQUEST_CONFIRMATION);

	}
	/**
	 * Has only an accept button, and any result under REQUEST_CREDIT_AMT closes the meter.
	 */
	public void showCreditedAmt(String message, int imageSource){
		DriverDialogActivity.Builder builder = new DriverDialogActivity.Builder(this);
		builder.setTitle(getString(R.string.confirmation))
		.setMessage(message)
		.setPositiveButton(getString(R.string.btn_accept))
		.setImageSource(imageSource)
		.show(REQUEST_CREDIT_AMT);

	}
	/**
	 * Recomputes the plain fare and, with a promo, the discounted fare. The discount line appears
	 * only when positive. endJourney chooses whether the result code triggers submission.
	 */
	public void showOkConfirmation(String message, String first, String initialDistance,  String pkm, String min, boolean endJourney,int hireOrMin) {
		String currency = "";

		if(cabCategoryFareType != null){
			currency = cabCategoryFareType.getCurrency();
		}
		updateFare(false);
		double totalFare = Math.round(fare*100)/(float)100;
		double actualFare = totalFare;
		double discount = 0;
		if(promo != null){
			updateFare(true);
			totalFare = Math.round(f_discountFare*100)/(float)100;
			discount = actualFare - totalFare;
		}
		DriverDialogFareActivity.Builder builder = new DriverDialogFareActivity.Builder(this);
		builder
		.setTitle("")
		.setMessage(message)
		.setFirst(first)
		.setInitialDistance(initialDistance)
		.setPkm(pkm)
		.setMin(min)
		.setDistance(tv_dist.getText().toString())
		.setTime(tv_total_time_value.getText().toString())
		.setTotalFare(DecimalFormating.getStringFormatted(totalFare))
		.setActualFare(DecimalFormating.getStringFormatted(actualFare))
		.setIsEndJourney(endJourney)
		.setHireOrMin(hireOrMin)
		.setCurrency(currency)
		.setCity(app.getCabType()!=null?app.getCabType().getCity():"")
		.setPositiveButton(getString(R.string.status_ok))
		.setImageSource(0);

		if(discount > 0)
			builder.setDiscount(DecimalFormating.getStringFormatted(discount));

		if (endJourney)
			builder.show(REQUEST_INFO_END_JOURNEY);
		else
			builder.show(REQUEST_INFO);
	}


	@Override
	public void onBackPressed() {
		// back press is ignored on the meter screen
	}
	public void showWarning(String message){
		Intent intent = new Intent(getBaseContext(),CommonNotificationActivity.class);
		intent.putExtra("title", getString(R.string.warning));
		intent.putExtra("message", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// RESULT_POSITIVE means the driver accepted, and any other result falls through to the
		// superclass.
		if (requestCode == REQUEST_CONFIRMATION) {
			// RESULT_POSITIVE means the driver accepted. Any other result falls through to the
			// superclass.
			if (resultCode == DriverDialogActivity.RESULT_POSITIVE) { // end journey
				showDriverDialogFareActivity(true);
				return;
			}
		}else if(requestCode== REQUEST_INFO_END_JOURNEY) {
			// Missing extras default to 0. An accepted fare dialog submits without asking again.
			if (resultCode == DriverDialogFareActivity.RESULT_POSITIVE) { // end journey
				float rate = data.getFloatExtra("ratingNum", 0);
				double tips = data.getDoubleExtra("tips", 0);
				double parking = data.getDoubleExtra("parking", 0);
				double tolls = data.getDoubleExtra("tolls", 0);
				startEndJourneyButtonClicked(false,rate,tips,parking,tolls);
				return;
			}
		}else if(requestCode== REQUEST_CREDIT_AMT) {
			// Any result from the credited-amount dialog closes the meter.
			closeDriverMeter();
			return;
		}else if(requestCode== REQUEST_INFO) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * hireOrMin becomes 1 when the rules carry a positive day hire-time rate, and that rate is
	 * then shown in place of the minimum fare.
	 */
	private void showDriverDialogFareActivity(boolean showEndJourney){
		String currency = "";

		if(cabCategoryFareType != null){
			currency = cabCategoryFareType.getCurrency();
		}
		String message = getString(R.string.total_dist)+"  "+distance+"         \n"+
				getString(R.string.total_fare)+"  "+currency+" "+DecimalFormating.getStringFormatted(fare);


		int hireOrMin = 0;
		String sMinFare = DecimalFormating.getStringFormatted(minFare);

		if(cabCategoryFareType != null && (cabCategoryFareType.getHireTimeFareDay() != null) && cabCategoryFareType.getHireTimeFareDay().doubleValue() > 0 ){
			hireOrMin = 1;
			sMinFare = DecimalFormating.getStringFormatted(cabCategoryFareType.getHireTimeFareDay());
		}

		showOkConfirmation( message,
				DecimalFormating.getStringFormatted(initialFare),
				DecimalFormating.getStringFormatted(minDistance),
				DecimalFormating.getStringFormatted(perKmCost),
				sMinFare
				,showEndJourney,hireOrMin);
	}


	/**
	 * Matches by class name among the running services reported by ActivityManager.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private IncarApp getApp() {
		return app;
	}

	/**
	 * Discards the track, stops location updates when no track remains, and opens the finished
	 * order list.
	 */
	private void closeDriverMeter(){
		String selId = app.prefsSmall.getString("selectedTrack", "");
		Track.destroy(app, selId);
		if(!Track.isAnyTrackThere(app))
			startService(new Intent(this,LocationService.class).putExtra("stop", true));

		Intent intent = new Intent(this,FinishedOrderList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	/**
	 * Submits EndJourney with the rating and reacts to the server's answer on the UI thread.
	 */
	private class EndJourneyTask extends DialogApiAsyncTask<EndJourneyResponseAmount> {
		@Inject private DriverOrderManager orderManager;
		private long orderId;
		private EndJourney endJourney;
		private float rate;

		protected EndJourneyTask(Context context, long orderId, EndJourney endJourney,float rate) {
			super(context);
			this.orderId = orderId;
			this.endJourney = endJourney;
			this.rate = rate;
		}

		public EndJourneyResponseAmount call() throws Exception {
			EndJourneyResponseAmount amount = orderManager.endJourney(orderId, endJourney, rate);
			return amount;
		}

		protected void onSuccess(EndJourneyResponseAmount endJourneyResponseAmount) throws Exception {
			// A message containing "wallet" shows the credited amount first, and that dialog then
			// closes the meter. Any other non-null answer closes it directly. A null answer leaves
			// the meter open with an error toast.
			if(endJourneyResponseAmount != null && (endJourneyResponseAmount.getMessage()!=null && endJourneyResponseAmount.getMessage().contains("wallet"))){
				String message = getResources().getString(R.string.amount_credited);
				showCreditedAmt(String.format(message, endJourneyResponseAmount.getAmount()),0);
			}else if(endJourneyResponseAmount != null){

				closeDriverMeter();

			}else{
				ToastFactory.generateStatic(	getBaseContext(),
						getString(R.string.finished_error),
						Toast.LENGTH_LONG).show();
			}
		}

	}
	/**
	 * Fetches the order's fare rules in the background with RoboAsyncTask. On success, onSuccess
	 * passes them to setFareInformation on the UI thread. If the fetch throws, onSuccess never
	 * runs and the fare stays "-".
	 */
	private class MeteredJourneyTask extends RoboAsyncTask<ApproximatedFareForType> {
		@Inject private DriverOrderManager driverOrderManager;
		private long orderId;
		private String subStatus;

		protected MeteredJourneyTask(Context context, long orderId) {
			super(context);
			this.orderId = orderId;
			this.subStatus = subStatus;
		}

		public ApproximatedFareForType call() throws Exception {

			ApproximatedFareForType fareType = driverOrderManager.getFareInformation(orderId);
			return fareType;
		}

		protected void onSuccess(ApproximatedFareForType fareType) throws Exception {
			setFareInformation(fareType);
		}

	}

	/**
	 * Menu option 2 opens the six-button menu, and any other value opens the home screen. Either
	 * way this activity finishes.
	 */
	private void goToMenuScreen(int menu_option) {
		Log.d("DRIVERS", "Menu option to load UI - " + loginPrefs.getMenuOption());
		if(menu_option == 2) {
			Menu6BtnsActivity.start(this);
		} else {
			HomescreenActivity.start(this);
			Log.d("DRIVERS", "Go to menu after registration default");
		}
		finish();
	}



	/**
	 * Posts a "relock" message when unlocked for more than 7000 ms, then an "update" message, once
	 * per loop with a 990 ms sleep between loops.
	 */
	final class UITimer extends Thread
	{
		private volatile boolean done = false;
		private volatile boolean paused = false;

		Handler mHandler;
		public UITimer(Handler h) {
			mHandler = h;
		}
		public void shutdown()
		{
			done = true;
		}

		public synchronized void run() {
			while (!done) {
				if (!paused) {

					if (!locked && System.currentTimeMillis()-timeUnlocked>7000) {
						Message msg = mHandler.obtainMessage();
						msg.obj = "relock";
						mHandler.sendMessage(msg);
					}
					Message msg = mHandler.obtainMessage();
					msg.obj = "update";
					mHandler.sendMessage(msg);
				}
				try {
					sleep(990);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Holds the activity weakly. Messages that are not strings, or that arrive after the activity
	 * is gone, are ignored.
	 */
	class IncomingHandler extends Handler {
		private final WeakReference<DriverMeterActivity> mTarget;

		IncomingHandler(DriverMeterActivity target) {
			mTarget = new WeakReference<DriverMeterActivity>(target);
		}
		@Override
		public void handleMessage(Message msg) {
			final DriverMeterActivity target = mTarget.get();

			if (target == null || !(msg.obj instanceof String)) {
				return;
			}
			String mess = (String) msg.obj;

			if (mess.equals("update")) {
				// The relock check runs first, then the displays, then the fare.
				update();
				updateDistanceAndDisplacement();
				updateTimer();
				updateWaitTimer();
				updateFare(false);
			} else if (mess.equals("relock")) {
				locked = true;
				lockedSetting();
			}

		}
	};
	/**
	 * Hides the controls that need unlocking.
	 */
	private void lockedSetting(){
		btn_reset_total.setVisibility(View.GONE);
		btn_play_pause_total.setVisibility(View.GONE);
		btn_play_pause_wait.setVisibility(View.GONE);
		btn_reset_wait.setVisibility(View.GONE);
		btn_locked.setBackgroundResource(R.drawable.btn_locked);
	}
	/**
	 * Shows the controls, with icons matching whether total and wait tracking are running.
	 */
	private void unLockedSetting(){
		btn_reset_total.setVisibility(View.VISIBLE);
		btn_play_pause_total.setVisibility(View.VISIBLE);
		btn_play_pause_wait.setVisibility(View.VISIBLE);
		btn_reset_wait.setVisibility(View.VISIBLE);
		btn_locked.setBackgroundResource(R.drawable.btn_unlocked);
		String selId = app.prefsSmall.getString("selectedTrack", "");
		if (!app.prefsSmall.getBoolean(selId + "isTracking", false)) {
			btn_play_pause_total.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play, 0, 0);
		} else {
			btn_play_pause_total.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
		}
		if(!Track.getIsWaitTracking(app, selId)){
			btn_play_pause_wait.setImageResource(R.drawable.play_min);
		}else{
			btn_play_pause_wait.setImageResource(R.drawable.pause_min);
		}
	}
}
