/*
 * An EditText that checks its own content against flags from Validation and shows the first
 * failing message as its error. Flags come from the validate XML attribute or setValidation.
 * Checks run whenever characters are inserted and whenever the field gains focus. isValid fills
 * the error flags that validate then reads to choose a message.
 */
package com.synelia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.synelia.R;

public class ValidatedEditText extends EditText {

	private Context ctx;

	private boolean checkNotEmpty;
	private boolean checkEmail;
	private boolean checkPhone;

	private boolean errorEmpty;
	private boolean errorNotEmail;
	private boolean errorNotPhone;

	public ValidatedEditText(Context context) {
		super(context);
		// This constructor skips init, so no flags are set and no listeners are attached until
		// setValidation is called, and even then checks run only through isValid.
		ctx = context;
	}

	public ValidatedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init(context, attrs);
	}

	public ValidatedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValidatedEditText);
		// When the attribute is missing, no check is turned on.
		int validation = a.getInt(R.styleable.ValidatedEditText_validate, Validation.NO_VALIDATION);
		setValidation(validation);
		a.recycle();

		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters inserted, so deletions alone never re-run the
				// check and an error can stay shown while text is removed.
				if (count != 0) {
					validate();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					validate();
			}
		});
	}

	/**
	 * Flags are bits that combine, so 3 (NOT_EMPTY | EMAIL) turns on both the empty check and the
	 * e-mail check, and 0 turns off all three checks.
	 */
	public void setValidation(int validation) {
		this.checkNotEmpty = (validation & Validation.NOT_EMPTY) != 0;
		this.checkEmail = (validation & Validation.EMAIL) != 0;
		this.checkPhone = (validation & Validation.PHONE) != 0;
	}

	public boolean isValid() {
		// The three flags are recomputed on every call, so validate must call isValid first to
		// read fresh values.
		errorEmpty = checkNotEmpty && TextUtils.isEmpty(getText().toString());
		errorNotEmail = checkEmail && !Patterns.EMAIL_ADDRESS.matcher(getText().toString()).matches();
		errorNotPhone = checkPhone && !Patterns.PHONE.matcher(getText().toString()).matches();
		return (!errorEmpty && !errorNotEmail && !errorNotPhone);
	}

	private void validate() {
		String error = null;
		// When several checks fail, the empty message wins over the e-mail one, which wins over
		// the phone one; a null error clears any shown error.
		if (!isValid()) {
			if (errorEmpty) {
				error = ctx.getString(R.string.please_fill);
			} else if (errorNotEmail) {
				error = ctx.getString(R.string.enter_email);
			} else if (errorNotPhone) {
				error = ctx.getString(R.string.enter_phone);
			}
		}
		setError(error);
	}

}
