/*
 * Driver home screen: shows a map with moved zoom controls, plus either an English or a Hindi set
 * of traffic, jobs, logout and availability controls, chosen once in onCreate from the saved
 * language preference. Each resume asks MenuListeners for the job count and balance, passing this
 * activity as the listener, so the results come back through onNumberOfJobsChanged and
 * onBalanceAvailable. Each resume also registers the order-status receiver, which onPause
 * unregisters. Availability lives in MenuListeners' saved value; resetAvailabilityBtn writes it
 * back and redraws both button variants, whether the change comes from a tap, a callback, a resume
 * or logout. A resume also logs out when ForcedLogout reports that one is required.
 */
package com.synelia.incarapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.inject.Inject;
import com.tortavex.LocationService;
import com.synelia.activities.BaseMapActivity;
import com.synelia.gcm.PushRegistrar;
import com.synelia.incarapp.AvailabilityListener;
import com.synelia.incarapp.BalanceListener;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.NumberOfJobsListener;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ForcedLogout;
import com.synelia.incarapp.api.Loginer;
import com.synelia.incarapp.api.MenuListeners;
import com.synelia.incarapp.api.OrdersStatusChangedReceiver;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.map.ExtendedMapFragment;
import com.synelia.navigation.MapNavigationController;
import com.synelia.utils.DecimalFormating;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_homescreen)
public class HomescreenActivity extends BaseMapActivity implements BalanceListener, AvailabilityListener, NumberOfJobsListener {

    /**
     * Last count passed to refreshNumberOfPendingJobsView; starts at zero.
     */
    private int numberOfPendingOrders = 0;

    @InjectView(R.id.number_of_new_hindi)
    private TextView numberOfPendingJobsViewHindi;

    @InjectView(R.id.number_of_new_english)
    private TextView numberOfPendingJobsViewEnglish;

    @Inject
    private Loginer loginer;

    @Inject
    private PushRegistrar pushRegistrar;

    @Inject
    private MapNavigationController mapNavigationController;

    private OrdersStatusChangedReceiver ordersStatusChangedReceiver;

    @InjectView(R.id.traffic_hindi)
    private ImageView trafficHindi;

    @InjectView(R.id.traffic_english)
    private ToggleButton trafficEnglish;

    @InjectView(R.id.btn_jobs_hindi)
    private ImageView jobsHindi;

    @InjectView(R.id.btn_jobs_english)
    private Button jobsEnglish;

    @InjectView(R.id.btn_logout_english)
    private ImageButton logoutEnglish;

    @InjectView(R.id.btn_logout_hindi)
    private ImageView logoutHindi;

    @InjectView(R.id.balance_info)
    private TextView balanceInfo;

    @InjectView(R.id.availability_hindi)
    private ImageView availabilityHindiBtn;

    @InjectView(R.id.availability_english)
    private Button availabilityEnglishBtn;

    /**
     * Traffic state for the Hindi image toggle only; the English ToggleButton keeps its own
     * checked state instead.
     */
    private boolean showTraffic = false;

    /**
     * Set once from loginPreferences in onCreate; decides which variant is visible, which one gets
     * listeners and which job counter onNumberOfJobsChanged reveals.
     */
    private boolean isEnglish = false;

    @Inject
    private LoginPreferences loginPreferences;

    private ExtendedMapFragment mapfragment;

    /**
     * Launches the home screen from any context, with no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomescreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once here; onResume registers it and onPause unregisters it, so its registration
        // follows the foreground part of the lifecycle.
        ordersStatusChangedReceiver = new OrdersStatusChangedReceiver(this, this);

        mapfragment = (ExtendedMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        // move the map's zoom controls above the bottom button bar
        View zoomControls = mapfragment.getView().findViewById(1);
        if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            // applyDimension converts dp to pixels and the cast truncates: at density 1.5, 10dp
            // gives 15px and 120dp gives 180px.
            final int margin = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            final int marginBottom = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
            lp.setMargins(margin,margin,margin,marginBottom);
            zoomControls.setLayoutParams(lp);
        }

        mapNavigationController.setMapView(mapfragment);
        mapNavigationController.setDisplayRouteFromCurrentLocation(true);

        isEnglish = loginPreferences.isEnglish();
        // Exactly one of the two values is VISIBLE and the other GONE, so the hidden set takes no
        // layout space.
        int englishVisibility;
        int hindiVisibility;
        if(isEnglish) {
            englishVisibility = View.VISIBLE;
            hindiVisibility = View.GONE;
        } else {
            englishVisibility = View.GONE;
            hindiVisibility = View.VISIBLE;
        }
        
        // for language support
        trafficEnglish.setVisibility(englishVisibility);
        trafficHindi.setVisibility(hindiVisibility);
        jobsEnglish.setVisibility(englishVisibility);
        jobsHindi.setVisibility(hindiVisibility);
        logoutEnglish.setVisibility(englishVisibility);
        logoutHindi.setVisibility(hindiVisibility);
        availabilityEnglishBtn.setVisibility(englishVisibility);
        availabilityHindiBtn.setVisibility(hindiVisibility);
        
        // Only the visible variant gets a listener; the English switch passes its checked state
        // straight to the map's traffic layer.
        if (isEnglish) {
            trafficEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mapfragment.getMap().setTrafficEnabled(isChecked);
                }
            });
        }

        if(!isEnglish) {
            trafficHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the map, then the flag, then the image, so the drawable matches the
                    // new state: the first tap enables traffic and shows traffic_active, the
                    // second disables it and shows traffic_off.
                    mapfragment.getMap().setTrafficEnabled(!showTraffic);
                    showTraffic = !showTraffic;
                    if(showTraffic) {
                        trafficHindi.setImageResource(R.drawable.traffic_active);
                    } else {
                        trafficHindi.setImageResource(R.drawable.traffic_off);
                    }
                }
            });
        }
        
        // Both jobs buttons open the same OrdersListPagerActivity; only the one for the current
        // language is wired.
        if(isEnglish) {
            jobsEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomescreenActivity.this, OrdersListPagerActivity.class);
                    startActivity(intent);
                }
            });
        }
        
        if(!isEnglish) {
            jobsHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomescreenActivity.this, OrdersListPagerActivity.class);
                    startActivity(intent);
                }
            });
        }
        
        
        
        if(isEnglish) {
            availabilityEnglishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuListeners.setAvailability(HomescreenActivity.this,
                            availabilityEnglishBtn.getText().toString(), HomescreenActivity.this);
                }
            });
        }
        if (!isEnglish) {
            availabilityHindiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Hindi button reads the hidden English button's text, which
                    // resetAvailabilityBtn sets to the current status in both languages.
                    MenuListeners.setAvailability(HomescreenActivity.this,
                            availabilityEnglishBtn.getText().toString(), HomescreenActivity.this);
                }
            });
        }

        // Runs before the first onResume, which redraws the button again from the saved value.
        setAvailability();
    }

    /**
     * Maps a missing saved status to "Free" and writes it back through resetAvailabilityBtn, so a
     * first launch shows the green Free look.
     */
    private void setAvailability() {
        final String availabilityStatus = MenuListeners.getSavedAvailability(this);
        Log.i("DRIVERS", "On create availability: " + availabilityStatus);
        if(availabilityStatus == null){
            resetAvailabilityBtn("Free");
        } else {
            resetAvailabilityBtn(availabilityStatus);
        }
    }
    
    /**
     * Saves availabilityStatus before updating both button variants. Only "Busy" and "Free" change
     * the image and colour; any other value, or null, leaves the previous look with the new text.
     */
    private void resetAvailabilityBtn(String availabilityStatus){
        Log.d("DRIVERS", "AVAILABILITY - " + availabilityStatus);
        MenuListeners.saveAvailability(HomescreenActivity.this, availabilityStatus);
        availabilityHindiBtn.setContentDescription(availabilityStatus);
        availabilityEnglishBtn.setText(availabilityStatus);
        if(availabilityStatus != null && availabilityStatus.equals("Busy")) {
            availabilityHindiBtn.setImageResource(R.drawable.busy_car_txt);
            availabilityEnglishBtn.setBackgroundColor(Color.parseColor("#ffec0000")); // busy = red
        } else if(availabilityStatus != null && availabilityStatus.equals("Free")){
            availabilityHindiBtn.setImageResource(R.drawable.free_car_txt);
            availabilityEnglishBtn.setBackgroundColor(Color.parseColor("#ff2ba140")); // free = green
        }
    }

    /**
     * Writes the count to both language counters even though only one is visible; for example, 3
     * becomes the text "3".
     */
    private void refreshNumberOfPendingJobsView(int numberOfPendingOrders) {
        this.numberOfPendingOrders = numberOfPendingOrders;
        numberOfPendingJobsViewHindi.setText(String.valueOf(numberOfPendingOrders));
        numberOfPendingJobsViewEnglish.setText(String.valueOf(numberOfPendingOrders));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set true on every resume.
        IncarApp.isNewOrderNeedToBeShown = true;

        // Stores an empty last_activity in the default preferences; apply() writes in the
        // background, so onResume doesn't wait for the disk.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
        e.putString("last_activity", "");
        e.apply();

        // Both requests take this activity as the listener; the answers arrive through
        // onNumberOfJobsChanged and onBalanceAvailable.
        MenuListeners.getNumberOfJobs(this, this);
        MenuListeners.getBalance(this, this);
        MenuListeners.registerJobReceiver(this, ordersStatusChangedReceiver);
        // The saved value may be null here; unlike setAvailability, no "Free" default is applied
        // before redrawing.
        final String currentAvailability = MenuListeners.getSavedAvailability(this);
        resetAvailabilityBtn(currentAvailability);

        // Runs after the receiver is registered; logout() then stops LocationService and resets
        // availability before MenuListeners.logout.
        if (ForcedLogout.isLogoutRequired(getBaseContext())) {
            logout();
        }

        loginer.checkOrStopAlarm(getBaseContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        MenuListeners.unRegisterJobReceiver(this, ordersStatusChangedReceiver);
    }

    /**
     * Takes a View so it can serve as a click handler; it only delegates to logout().
     */
    public void logout(View v) {
        logout();
    }

    public void logout() {
        // Sends LocationService an intent with the extra stop=true, then saves "Free" as the
        // availability before MenuListeners.logout runs.
        startService(new Intent(this, LocationService.class).putExtra("stop", true));
        resetAvailabilityBtn("Free");
        MenuListeners.logout(this);
    }

    @Override
    public void onChangedAvailability(String newAvailability) {
        Log.d("DRIVERS", "AVAILABILITY onChanged - " + newAvailability);
        resetAvailabilityBtn(newAvailability);
    }

    @Override
    public void onNumberOfJobsChanged(final Integer numberOfJobs) {
        // numberOfJobs is unboxed when passed on, so a null count would throw
        // NullPointerException. Only the current language's counter is made visible.
        refreshNumberOfPendingJobsView(numberOfJobs);
        if(isEnglish) {
             if (numberOfPendingJobsViewEnglish.getVisibility() != View.VISIBLE) {
                 numberOfPendingJobsViewEnglish.setVisibility(View.VISIBLE);
             }
        } else {
            if (numberOfPendingJobsViewHindi.getVisibility() != View.VISIBLE) {
                numberOfPendingJobsViewHindi.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBalanceAvailable(Double balance) {
        // Shown on the first balance; later calls only update the text. For example, currency
        // "EUR" and balance 12.5 give "EUR: " followed by DecimalFormating's text for 12.5.
        if (balanceInfo.getVisibility() != View.VISIBLE) {
            balanceInfo.setVisibility(View.VISIBLE);
        }
        String currency = loginPreferences.getCurrency();
        MenuListeners.saveBalance(this, balance);
        balanceInfo.setText(currency + ": " + DecimalFormating.getStringFormatted(balance));
    }
}
