/*
 * Shows a yes/no prompt built from intent extras and reports the driver's choice to the launching
 * activity through the result code. Builder collects the texts and an optional image resource,
 * then starts the activity for a result. onCreate reads those extras and, based on the cab type's
 * language flag, shows either the Button pair or the ImageView pair; each click ends in
 * setResultAndFinish. A side whose label extra is null gets no visible control, and if neither
 * side is shown, a touch finishes with RESULT_POSITIVE.
 */
package com.synelia.incarapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelia.activities.BaseRoboActivity;
import com.synelia.incarapp.R;
import com.synelia.incarapp.application.IncarApp;

public class DriverDialogActivity extends BaseRoboActivity {

	/**
	 * RESULT_NEGATIVE is 0, the same value as Activity.RESULT_CANCELED, so a Back press that ends
	 * the activity without a click reaches the caller like a negative click.
	 */
	public static final int RESULT_NEGATIVE = 0;
	public static final int RESULT_POSITIVE = 1;

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_POSITIVE = "positive";
	public static final String EXTRA_NEGATIVE = "negative";
	public static final String EXTRA_ID = "dialog_id";
	public static final String IMAGE_SOURCE = "image_source";

	private TextView title;
	private TextView message;
	private ImageView negativeHindi;
	private ImageView positiveHindi;
	private Button positiveEnglish;
	private Button negativeEnglish;
	private ImageView imageMessage;
	
	private LinearLayout buttonsRow;
	private IncarApp incarApp;
	boolean isEnglish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_dialog);
		incarApp = (IncarApp) getApplication();
		// Read once at creation; it decides which of the two control sets every button below uses.
		isEnglish = incarApp.getCabType().isEnglish();
		title = (TextView) findViewById(R.id.primary_message);
		message = (TextView) findViewById(R.id.secondary_message);
		negativeHindi = (ImageView) findViewById(R.id.negative_hindi);
		positiveHindi = (ImageView) findViewById(R.id.positive_hindi);
		negativeEnglish = (Button) findViewById(R.id.negative_english);
		positiveEnglish = (Button) findViewById(R.id.positive_english);
		imageMessage = (ImageView)findViewById(R.id.image_message);

		Intent intent = getIntent();
		String positiveMessage = intent.getStringExtra(EXTRA_POSITIVE);
		String negativeMessage = intent.getStringExtra(EXTRA_NEGATIVE);
		int imageSource = intent.getIntExtra(IMAGE_SOURCE, 0);
		title.setText(intent.getStringExtra(EXTRA_TITLE));
		message.setText(intent.getStringExtra(EXTRA_MESSAGE));


		if (positiveMessage != null) {
			// The label also becomes the image control's content description, since an ImageView
			// shows no text of its own.
			positiveHindi.setContentDescription(positiveMessage);
			positiveEnglish.setText(positiveMessage);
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

		if (negativeMessage != null) {
			negativeHindi.setContentDescription(negativeMessage);
			negativeEnglish.setText(negativeMessage);
			if(isEnglish)
			{
				negativeEnglish.setVisibility(View.VISIBLE);
				negativeEnglish.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onNegativeClicked();
					}
				});
			}
			else {
				negativeHindi.setVisibility(View.VISIBLE);

				negativeHindi.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onNegativeClicked();
					}
				});
			}
			
		}
		// An image appears only in the non-English mode. 0 is the default when no IMAGE_SOURCE
		// extra was sent, and it means no image.
		if(imageSource != 0 && !isEnglish)
		{
			imageMessage.setImageResource(imageSource);
			imageMessage.setVisibility(View.VISIBLE);
		}

	}

	private void onPositiveClicked() {
		setResultAndFinish(RESULT_POSITIVE);
	}

	private void onNegativeClicked() {
		setResultAndFinish(RESULT_NEGATIVE);
	}

	/**
	 * setResult has to come before finish so that the launching activity's onActivityResult
	 * receives this code.
	 */
	private void setResultAndFinish(int result) {
		setResult(result);
		finish();
	}

	/**
	 * Only GONE counts as hidden here. A control left INVISIBLE sends the touch to the default
	 * handling instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without any button shown, a touch dismisses the dialog as positive
		if (positiveHindi.getVisibility() == View.GONE
				&& negativeHindi.getVisibility() == View.GONE 
				&& positiveEnglish.getVisibility() == View.GONE
				&& negativeEnglish.getVisibility() == View.GONE) {
			setResultAndFinish(RESULT_POSITIVE);
			return true;
		}
		return super.onTouchEvent(event);
	}

	public static class Builder {

		private Activity mActivity;
		private String mTitle;
		private String mMessage;
		private String mPositive;
		private String mNegative;
		private int mImageSource;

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

		public Builder setNegativeButton (String message) {
			this.mNegative = message;
			return this;
		}
		
		public Builder setImageSource (int imageSource) {
			this.mImageSource = imageSource;
			return this;
		}

		/**
		 * The request code goes to startActivityForResult unchanged, and the caller matches it in
		 * its onActivityResult. Null labels are stored as null extras, so onCreate reads them back
		 * as null and hides that side.
		 */
		public void show(int requestCode) {
			Intent intent = new Intent(mActivity, DriverDialogActivity.class);
			intent.putExtra(EXTRA_TITLE, mTitle);
			intent.putExtra(EXTRA_MESSAGE, mMessage);
			intent.putExtra(EXTRA_POSITIVE , mPositive);
			intent.putExtra(EXTRA_NEGATIVE, mNegative);
			intent.putExtra(IMAGE_SOURCE, mImageSource);
			mActivity.startActivityForResult(intent, requestCode);
		}
	}
}
