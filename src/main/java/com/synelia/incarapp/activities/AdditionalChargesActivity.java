/*
 * Dialog-sized screen where the driver enters extra trip charges and returns them to the caller as
 * intent extras. onCreate reads the city and earlier choices from the launching intent and shows
 * the toll section only for "Delhi/NCR". It also wires the confirm control that matches the cab's
 * language. Confirming sums fixed amounts for the checked tolls, adds any typed tip and parking,
 * sets RESULT_POSITIVE and finishes. Only checked tolls are put in the result, so a caller must
 * treat a missing toll key as unchecked.
 */
package com.synelia.incarapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synelia.activities.BaseActivity;
import com.synelia.incarapp.R;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.utils.DecimalFormating;

public class AdditionalChargesActivity extends BaseActivity {

    private IncarApp incarApp = null;
    boolean isEnglish = false;

    boolean isMCDChecked = false;
    boolean isFaridabadChecked = false;
    boolean isNoidaChecked = false;
    boolean isUpEntryChecked = false;
    String city;

    public final static int ACTIVITY_CODE = 99;

    LinearLayout delhi_ncr_toll;
    private ImageView positiveHindi;
    private Button positiveEnglish;

    private CheckBox mcd_tax;
    private CheckBox faridabad_toll;
    private CheckBox noida_toll;
    private CheckBox up_entry;
    private EditText parking_value;
    private EditText tip_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView; Android throws if
        // content is added first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_additional_charges);

        // Copies the current window attributes and changes only their size: full width, with
        // height wrapping the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(lp);

        incarApp = (IncarApp) getApplication();

        isEnglish = incarApp.getCabType().isEnglish();

        Intent intent = getIntent();
        city = intent.getStringExtra("CITY");
        delhi_ncr_toll = (LinearLayout) findViewById(R.id.delhi_ncr_toll);
        positiveHindi = (ImageView) findViewById(R.id.positive_hindi);
        positiveEnglish = (Button) findViewById(R.id.positive_english);

        mcd_tax = (CheckBox)findViewById(R.id.mcd_tax);
        faridabad_toll = (CheckBox)findViewById(R.id.faridabad_toll);
        noida_toll = (CheckBox)findViewById(R.id.noida_toll);
        up_entry = (CheckBox)findViewById(R.id.up_entry);
        parking_value = (EditText) findViewById(R.id.parking_value);
        tip_value = (EditText) findViewById(R.id.tip_value);

        // Only the exact string "Delhi/NCR" shows the tolls. In that case the checkboxes and the
        // tip and parking fields are prefilled from the extras, which default to false or 0 when
        // absent.
        if (city != null && city.equals("Delhi/NCR")) {
            delhi_ncr_toll.setVisibility(View.VISIBLE);

            mcd_tax.setChecked(intent.getBooleanExtra("mcd_tax", false));
            faridabad_toll.setChecked(intent.getBooleanExtra("faridabad_toll", false));
            noida_toll.setChecked(intent.getBooleanExtra("noida_toll", false));
            up_entry.setChecked(intent.getBooleanExtra("up_entry", false));

            parking_value.setText(DecimalFormating.getStringFormatted(intent.getDoubleExtra("parking", 0)));
            tip_value.setText(DecimalFormating.getStringFormatted(intent.getDoubleExtra("tips", 0)));

        } else {
            delhi_ncr_toll.setVisibility(View.GONE);
        }

        // Only one confirm control is made visible and given a listener, and both lead to
        // onPositiveClicked.
        if (isEnglish) {
            positiveEnglish.setVisibility(View.VISIBLE);
            positiveEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClicked();
                }
            });
        } else {
            positiveHindi.setVisibility(View.VISIBLE);
            positiveHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClicked();
                }
            });
        }
    }

    private void onPositiveClicked() {

        setResultAndFinish();

    }

    private void setResultAndFinish() {
        Intent intent = new Intent();

        // Each checked toll adds a fixed amount: MCD 65, Faridabad 15, Noida 25, UP entry 50. For
        // example, MCD plus Noida gives 65 + 25 = 90.0, and all four give 155.0.
        double toll = 0.0;

        if (city != null && city.equals("Delhi/NCR")) {


            if (mcd_tax.isChecked()) {
                toll += 65;
                intent.putExtra("mcd_tax",true);
            }


            if (faridabad_toll.isChecked()) {
                toll += 15;
                intent.putExtra("faridabad_toll",true);
            }


            if (noida_toll.isChecked()) {
                toll += 25;
                intent.putExtra("noida_toll",true);
            }

            if (up_entry.isChecked()) {
                toll += 50;
                intent.putExtra("up_entry",true);
            }

            // "tolls" is always written, as this sum or as 0.0 for any other city.
            intent.putExtra("tolls", toll);
        }
        else {
            intent.putExtra("tolls", 0.0);
        }

        //find if tip and parking

        if(!tip_value.getText().toString().equals("")) {
            // An empty field leaves "tips" out of the result; otherwise DecimalFormating parses
            // the text. Parking below follows the same rule.
            intent.putExtra("tips", DecimalFormating.parseDouble(tip_value.getText().toString()));
        }

        if(!parking_value.getText().toString().equals("")) {
            intent.putExtra("parking", DecimalFormating.parseDouble(parking_value.getText().toString()));
        }
        // RESULT_POSITIVE marks a confirmed charges entry to the calling activity.
        setResult(DriverDialogFareActivity.RESULT_POSITIVE, intent);

        finish();
    }
}
