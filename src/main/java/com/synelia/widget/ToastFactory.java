/*
 * Builds Toasts that show their text in the custom toast_custom layout. The instance methods use a
 * Context injected by Guice, so they work only on injected instances; generateStatic takes any
 * Context and makes a Toast with the default view and then replaces that view with the inflated
 * layout.
 */
package com.synelia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.synelia.R;

public class ToastFactory {
	@Inject
	private Context context;

	@Inject
	private LayoutInflater layoutInflater;

	public Toast generate(CharSequence text, int duration) {
		return generateStatic(context, text, duration);
	}

	public Toast generate(int resId, int duration) {
		return generate(context.getString(resId), duration);
	}

	public static Toast generateStatic(Context context, CharSequence text, int duration) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout is owned by the Toast that receives it through
		// setView.
		View layout = layoutInflater.inflate(R.layout.toast_custom, null);
		Toast toast = Toast.makeText(context, text, duration);
		TextView tv = (TextView) layout.findViewById(R.id.text);
		tv.setText(text);
		toast.setView(layout);
		return toast;
	}
}
