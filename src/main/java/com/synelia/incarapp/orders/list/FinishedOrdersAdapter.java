/*
 * Binds finished orders to list rows showing the pickup address, the destination or a package
 * summary, the pickup time, the actual total fare with currency and the actual distance. getView
 * inflates a row only when no recycled view is supplied and caches its text views in a ViewHolder
 * stored as the view tag. applyModelToHolder then fills those cached views from the order at the
 * given position.
 */
package com.synelia.incarapp.orders.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.Timeformatter;
import com.synelia.utils.DecimalFormating;

public class FinishedOrdersAdapter extends ArrayAdapter<Order>
{
    @Inject
    private LayoutInflater layoutInflater;

    @Inject
    public FinishedOrdersAdapter(Context context) {
        super(context, R.id.destination_address);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.item_finished_order_status, null);
            ViewHolder holder = new ViewHolder();
            holder.pickupAddress = (TextView) convertView.findViewById(R.id.pickup_address);
            holder.destinationAddress = (TextView) convertView.findViewById(R.id.destination_address);
            holder.time = (TextView) convertView.findViewById(R.id.pickup_time);
            holder.cost = (TextView) convertView.findViewById(R.id.cost);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        // Fresh and recycled rows go through the same binding, and every cached view is
        // overwritten, so no text from a previous order remains.
        applyModelToHolder(position, convertView);
        return convertView;
    }

    private void applyModelToHolder(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Order order = getItem(position);
        holder.pickupAddress.setText(order.getStartLocation().getDescription());

        // Any non-null booking type other than p2p counts as a package and shows package details
        // with a duration icon; a null type falls back to the end location with a flag icon.
        if (order.getBookingType() != null && !order.getBookingType().equals("p2p")) {
            String packageDetails = order.getPackageType();

            // Full-day packages show a day count instead of the package name, so 1 gives "1 DAY"
            // and 3 gives "3 DAYS"; the package type must be non-null for package bookings.
            if (packageDetails.equalsIgnoreCase("FULL DAY")) {
                int days = order.getDays();
                String daysString = " DAYS";
                if(days == 1)
                    daysString=" DAY";
                packageDetails = (days + daysString);
            }

            // A positive estimate is appended after " /" and before " KM"; zero or less leaves the
            // package text unchanged.
            if(order.getDistanceEstimatedKilometers() > 0)
                packageDetails = packageDetails + " /" + order.getDistanceEstimatedKilometers() + " KM";

            holder.destinationAddress.setText(packageDetails);
            holder.destinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.package_duration, 0, 0, 0);
            holder.destinationAddress.setCompoundDrawablePadding(10);
        } else {
            holder.destinationAddress.setText(order.getEndLocation().getDescription());
            holder.destinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_end, 0, 0, 0);
            holder.destinationAddress.setCompoundDrawablePadding(10);
        }

        holder.time.setText(Timeformatter.getDateTimeFromSeconds(order.getRequestedPickupTime(), order.getCurrency()));

        holder.cost.setText(order.getCurrency() + " " + DecimalFormating.getStringFormatted(order.getActTotFare()));

        // The shown distance is day plus night distance, so 12.5 and 3.0 give the formatted value
        // of 15.5 followed by " KM".
        double dayDistance = order.getActDayDistance();
        double nightDistance = order.getActNightDistance();
        holder.distance.setText(DecimalFormating.getStringFormatted(dayDistance+nightDistance) + " KM");
    }

    private static class ViewHolder {
        public TextView pickupAddress;
        public TextView destinationAddress;
        public TextView time;
        public TextView cost;
        public TextView distance;
    }
}
