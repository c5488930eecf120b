/*
 * Shows a title and message passed as intent extras, with an OK control in the cab's language and
 * an optional image. A background thread clears the notification tagged "CANCEL_ORDER" three
 * seconds after creation. The "cancel_source" flag makes the screen modal: touch-outside and back
 * are ignored, and OK leads to the jobs list. A "google_play_store" redirect makes OK, and the
 * image when one is set, open the app's store page instead.
 */
package com.synelia.incarapp.activities;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelia.activities.BaseRoboActivity;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.MenuListeners;
import com.synelia.incarapp.application.IncarApp;

/**
 * This activity class show common notifications
 * 
 * 
 */
public class CommonNotificationActivity extends BaseRoboActivity implements View.OnClickListener {

	private NotificationManager notificationManager;
	private Button notify_OK_English;
	private ImageView notify_OK_Hindi;
	private ImageView error_image;
	private TextView msg_text;
	private boolean isCancelSource = false;
	private boolean redirectToPlaystore = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_notification);
		IncarApp incarApp = (IncarApp) getApplication();

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The sleep runs on its own thread so the UI thread is not blocked; the cancel still runs
		// if the sleep is interrupted.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				notificationManager.cancel("CANCEL_ORDER", 0);
			}
		}).start();

		msg_text = (TextView) findViewById(R.id.notify_msg);
		notify_OK_Hindi = (ImageView) findViewById(R.id.ok_hindi);
		notify_OK_English = (Button) findViewById(R.id.ok_english);
		error_image = (ImageView) findViewById(R.id.error_image);

		// The launching intent must carry extras, since getExtras() is dereferenced directly for
		// every field.
		String title = getIntent().getExtras().getString("title");
		String message = getIntent().getExtras().getString("message");

		isCancelSource = getIntent().getExtras().getBoolean("cancel_source");

		if (isCancelSource) {
			setFinishOnTouchOutside(false);
		}
		boolean isEnglish = true;
		if (incarApp.getCabType() != null) {
			isEnglish = incarApp.getCabType().isEnglish();
		}

		if (isEnglish) {
			notify_OK_English.setVisibility(View.VISIBLE);
			notify_OK_English.setOnClickListener(this);
			notify_OK_Hindi.setVisibility(View.GONE);
		} else {
			notify_OK_English.setVisibility(View.GONE);
			notify_OK_Hindi.setVisibility(View.VISIBLE);
			notify_OK_Hindi.setOnClickListener(this);
		}

		int imageID = getIntent().getExtras().getInt("imageID");

		// The image is shown only when a positive resource id is given and the language is not
		// English; otherwise it stays INVISIBLE and keeps its layout space.
		if (imageID > 0 && !isEnglish) {
			error_image.setImageResource(imageID);
			error_image.setVisibility(View.VISIBLE);
		} else {
			error_image.setVisibility(View.INVISIBLE);
		}

		String redirect = getIntent().getStringExtra("redirect");

		if (redirect != null && redirect.equals("google_play_store")) {

			redirectToPlaystore = true;
			// The image gets the store listener only when an image id was supplied, because
			// without one the image has nothing to click.
			if (imageID > 0) {
				error_image.setOnClickListener(this);
			}
		}

		setTitle(title);
		msg_text.setText(message);
	}

	@Override
	public void onClick(View v) {
		// The store redirect is checked first, so it wins over cancel-source navigation; both
		// paths then finish.
		if (redirectToPlaystore) {
			Uri marketUri = Uri.parse("market://details?id=com.synelia.incarapp");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(marketIntent);
		} else if (isCancelSource) {
			MenuListeners.goToMyJobs(this);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// For a cancel notice, back does nothing, and OK is the only way out.
		if (!isCancelSource)
			super.onBackPressed();
	}
}
