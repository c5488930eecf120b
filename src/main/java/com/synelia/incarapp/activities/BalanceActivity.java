package com.synelia.incarapp.activities;

import android.content.Context;
import android.content.Intent;

import com.synelia.incarapp.R;

import roboguice.inject.ContentView;

/**
 * This is the activity that is responsible for showing the balance of the driver.
 *
 *
 */
@ContentView(R.layout.activity_balance)
public class BalanceActivity extends IncarBaseActivity {


    public static void start(Context context) {
        // Started without extras; the layout comes from the ContentView annotation.
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

}
