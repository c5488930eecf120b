/*
 * Header bar built as a LinearLayout that inflates its own layout and exposes setters for its
 * title text. All three constructors run initialize, so the text view is found before any setter
 * can be called.
 */
package com.synelia.incarapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelia.incarapp.R;

public class DummyActionBar extends LinearLayout {
    private TextView text;
    
    public DummyActionBar(Context context) {
        super(context);
        initialize(null);
    }

    public DummyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public DummyActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }
    
    /**
     * Inflating with this as root attaches the layout's views as children, which lets findViewById
     * on this view locate the text view.
     */
    private void initialize(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_actionbar, this);
        text = (TextView) findViewById(R.id.actionbar_text);
    }
    
    /**
     * Takes a string resource id; TextView throws Resources.NotFoundException when the id does not
     * exist.
     */
    public void setHeaderText(int stringRes) {
        text.setText(stringRes);
    }

    public void setHeaderText(CharSequence title) {
        text.setText(title);
    }
}
