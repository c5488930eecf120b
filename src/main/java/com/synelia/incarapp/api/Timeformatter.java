/*
 * Turns epoch timestamps given in seconds into short day, month and time strings, and computes the
 * millisecond timestamp one hour later. Each method multiplies its seconds by 1000 before handing
 * them to a Calendar, and formatting follows the device's default locale and time zone. No state
 * is shared between calls.
 */
package com.synelia.incarapp.api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Timeformatter {

    /**
     * Takes seconds: the value is multiplied by 1000, so 1500 becomes 1,500,000 ms.
     */
    public static String getTimeFromSeconds(long seconds){
        DateFormat formatter = new SimpleDateFormat("d MMM, hh:mm aa");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        String dateTime = formatter.format(calendar.getTime());

        return dateTime;
    }

    public static  String getDateTimeFromSeconds(long seconds, String currency){
        DateFormat formatter;

        // Azerbaijani, Turkish and Russian default languages get a 24-hour clock; a null currency
        // falls through to the 12-hour pattern with an AM/PM marker.
        if (Locale.getDefault().getLanguage().equals("az") ||
                Locale.getDefault().getLanguage().equals("tr") ||
                Locale.getDefault().getLanguage().equals("ru")) {
            formatter = new SimpleDateFormat("d MMM, HH:mm");
        }else if (currency !=null && currency.equals("SR")){
            formatter = new SimpleDateFormat("d MMM, hh:mm aa");
        }else{
            formatter = new SimpleDateFormat("d MMM, hh:mm aa");
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        String dateTime = formatter.format(calendar.getTime());
        return dateTime;
    }

    // Adds one hour to the given timestamp (in seconds) and returns milliseconds
    public static long getTimeAfterOneHour(long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        long timestampMillis = calendar.getTimeInMillis();
        // Example: timestamp 1000 becomes 1,000,000 ms, plus 3,600,000 returns 4,600,000.
        long timeInMillis = timestampMillis+ 60 * 60 * 1000 ;
        return timeInMillis;
    }
}
