/*
 * Spinner adapter over cab types that puts a "select cab type" placeholder at position 0. It
 * renders each entry, in the closed spinner and in its drop-down alike, as a plain black TextView
 * with the display category name. The list passed in is changed in place and then read directly
 * for the count, the items and the views.
 */
package com.synelia.incarapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synelia.entity.CabType;
import com.synelia.incarapp.R;

import java.util.List;

public class CabsListAdapter extends ArrayAdapter<CabType> {
    private Context context;
    private List<CabType> cabTypes;

    /**
     * values must be mutable for the insert and non-null for the later lookups. The placeholder is
     * added when the list is empty or its first name differs from the resource text, so [A, B]
     * becomes [placeholder, A, B], and passing that list again adds no second placeholder.
     */
    public CabsListAdapter(Context context, int textViewResourceId, List<CabType> values) {
        super(context, textViewResourceId, values);
        CabType cabTypeDefault = new CabType();
        cabTypeDefault.setDisplayCategoryName(context.getString(R.string.select_cab_type));
        if (values != null && (values.isEmpty() || ! values.get(0).getDisplayCategoryName().equals(context.getString(R.string.select_cab_type)))) {
            values.add(0, cabTypeDefault);
        }
        this.context = context;
        this.cabTypes = values;
    }
    @Override
    public int getCount() {
        return cabTypes.size();
    }

    @Override
    public CabType getItem(int position) {
        return cabTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is not reused.
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(cabTypes.get(position).getDisplayCategoryName());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(cabTypes.get(position).getDisplayCategoryName());
        return label;
    }
}
