/*
 * Binds orders to list rows showing the pickup, the destination or a package summary, the pickup
 * time, a fare figure and, for pending orders, an accept control. getView inflates a row and
 * caches its views in a ViewHolder on first use. applyModelToHolder then gets journey details
 * through the injected extractor, using the cab type from setCabType, and fills the row. Taps on
 * the accept button or the row go to the listener from setOnOrderAcceptClickedListener. The button
 * handlers are attached only if that listener is already set when the row is bound.
 */
package com.synelia.incarapp.orders.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.synelia.entity.CabType;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.Timeformatter;
import com.synelia.incarapp.fare.JourneyInfo;
import com.synelia.incarapp.fare.JourneyInfoFromOrderExtractor;
import com.synelia.utils.DecimalFormating;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrdersAdapter extends ArrayAdapter<Order>
{

    @Inject
    private LayoutInflater layoutInflater;
    @Inject
    private JourneyInfoFromOrderExtractor journeyInfoFromOrderExtractor;
    private OnOrderAcceptClickedListener onOrderAcceptClickedListener;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Passed to the journey extractor for every row; it is null until setCabType is called, and a
     * change affects only rows bound afterwards.
     */
    private CabType cabType;

    @Inject
    public OrdersAdapter(Context context)
    {
        super(context, R.id.destination_address);
        // Produces text with the day, a short month name, 24-hour time and an AM/PM marker; read
        // only by getPickupTimeText.
        simpleDateFormat = new SimpleDateFormat("dd/MMM, HH:mm aa");
    }

    public void setOnOrderAcceptClickedListener(OnOrderAcceptClickedListener onOrderAcceptClickedListener)
    {
        this.onOrderAcceptClickedListener = onOrderAcceptClickedListener;
    }

    public void setCabType(CabType cabType)
    {
        this.cabType = cabType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.item_order_status, null);
            ViewHolder holder = new ViewHolder();
            holder.pickupAddress = (TextView) convertView.findViewById(R.id.pickup_address);
            holder.destinationAddress = (TextView) convertView.findViewById(R.id.destination_address);
            holder.time = (TextView) convertView.findViewById(R.id.pickup_time);
            holder.acceptHindi = (Button) convertView.findViewById(R.id.btn_accept_hindi);
            holder.acceptEnglish = (TextView) convertView.findViewById(R.id.btn_accept_english);
            holder.perKmCost = (TextView) convertView.findViewById(R.id.perKmFare);
            convertView.setTag(holder);
        } else
        {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        applyModelToHolder(position, convertView);
        return convertView;
    }

    private void applyModelToHolder(int position, View convertView)
    {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Order order = getItem(position);

        // The returned JourneyInfo supplies the pickup and destination descriptions and the fare
        // values below, while time and package data come straight from the order.
        JourneyInfo journeyInfo = journeyInfoFromOrderExtractor.getJourneyInfo(order, false, cabType);
        holder.pickupAddress.setText(journeyInfo.getPickup().getDescription());

        // Same package rule as the finished list: any non-null type other than p2p shows package
        // details, here with a " KMS" suffix, so a two-day full-day package reads "2 DAYS".
        if (order.getBookingType() != null && !order.getBookingType().equals("p2p")) {
            String packageDetails = order.getPackageType();
            if (packageDetails.equalsIgnoreCase("FULL DAY")) {
                int days = order.getDays();
                String daysString = " DAYS";
                if(days == 1)
                    daysString=" DAY";
                packageDetails = (days + daysString);
            }

            if(order.getDistanceEstimatedKilometers() > 0)
                packageDetails = packageDetails + " /" + order.getDistanceEstimatedKilometers() + " KMS";

            holder.destinationAddress.setText(packageDetails);
            holder.destinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.package_duration, 0, 0, 0);
            holder.destinationAddress.setCompoundDrawablePadding(10);
        } else {
            holder.destinationAddress.setText(journeyInfo.getDestination().getDescription());
            holder.destinationAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_end, 0, 0, 0);
            holder.destinationAddress.setCompoundDrawablePadding(10);
        }

        holder.time.setText(Timeformatter.getDateTimeFromSeconds(order.getRequestedPickupTime(), order.getCurrency()));

        // Show the total price for package bookings, and for P2P bookings only when enabled
        if ((order.getBookingType() != null && !order.getBookingType().equals("p2p")) || order.isShowP2PTotal())
        {
            holder.perKmCost.setText(DecimalFormating.getStringFormatted(journeyInfo.getCost()) + "/-");
            holder.perKmCost.setVisibility(View.VISIBLE);
        } else if (journeyInfo.getPerKMFare() != null)
        {
            holder.perKmCost.setText(DecimalFormating.getStringFormatted(journeyInfo.getPerKMFare()) + "/-");
            holder.perKmCost.setVisibility(View.VISIBLE);
        } else
        {
            holder.perKmCost.setVisibility(View.INVISIBLE);
        }

        // Recycled rows may still carry handlers from another order, so all three are cleared
        // before any are re-attached; non-pending rows end up with no click handling.
        holder.acceptEnglish.setOnClickListener(null);
        holder.acceptHindi.setOnClickListener(null);
        convertView.setOnClickListener(null);

        // Only orders whose status is exactly "pending" get an accept control; getStatus must not
        // return null.
        if (!order.getStatus().equals("pending"))
        {
            holder.acceptEnglish.setVisibility(View.GONE);
            holder.acceptHindi.setVisibility(View.GONE);
        } else
        {

            int isEnglish = order.isEnglish();
            Log.i("Pending Orders: OrdersAdapter: applyModel: isEnglish: ", isEnglish+"");

            // A value of 1 selects the English control; any other value, including 0, shows the
            // Hindi button instead.
            if (isEnglish==1)
            {
                holder.acceptEnglish.setVisibility(View.VISIBLE);
                holder.acceptHindi.setVisibility(View.GONE);

                if (null != onOrderAcceptClickedListener)
                {
                    holder.acceptEnglish.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onOrderAcceptClickedListener.onOrderAcceptClicked(order);
                        }
                    });
                }
            }
            else
            {
                holder.acceptHindi.setVisibility(View.VISIBLE);
                holder.acceptEnglish.setVisibility(View.GONE);

                if (null != onOrderAcceptClickedListener)
                {
                    holder.acceptHindi.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onOrderAcceptClickedListener.onOrderAcceptClicked(order);
                        }
                    });
                }
            }

            // The whole row also accepts the order; unlike the buttons, the listener is checked at
            // click time, so a listener set after binding still receives row taps.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (null != onOrderAcceptClickedListener)
                    {
                        onOrderAcceptClickedListener.onOrderAcceptClicked(order);
                    }
                }
            });
        }
    }

    /**
     * Returns the localized ASAP string for immediate orders, otherwise the requested pickup time
     * formatted with simpleDateFormat.
     */
    private CharSequence getPickupTimeText(Order order)
    {
        if (order.isAsap())
        {
            return getContext().getString(R.string.asap_text);
        }
        return simpleDateFormat.format(new Date(order.getRequestedPickupTime()));
    }

    public void contextResumed(){}

    /**
     * Receives a row's order when its accept button is tapped or, for pending orders, when the row
     * itself is tapped.
     */
    public interface OnOrderAcceptClickedListener
    {
        void onOrderAcceptClicked(Order order);
    }

    /**
     * Views looked up once per inflated row and stored as its tag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder
    {
        public TextView pickupAddress;
        public TextView destinationAddress;
        public TextView time;
        public TextView perKmCost;
        public Button acceptHindi;
        public TextView acceptEnglish;
    }
}
