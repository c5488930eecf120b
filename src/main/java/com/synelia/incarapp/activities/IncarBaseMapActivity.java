/*
 * Map-activity base that keeps the screen on for every subclass by adding FLAG_KEEP_SCREEN_ON
 * after the parent's onCreate.
 */
package com.synelia.incarapp.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.synelia.activities.BaseMapActivity;

public abstract class IncarBaseMapActivity extends BaseMapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
