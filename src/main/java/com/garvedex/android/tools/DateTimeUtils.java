/*
 * Converts between server timestamps and human-readable relative times. A UTC timestamp string
 * becomes epoch milliseconds, and millisecond values or Date objects become PrettyTime phrases in
 * a given locale. These phrases use either the library's full wording or a compact form built from
 * the app's own string resources.
 */
package com.garvedex.android.tools;

import android.content.Context;

import com.garvedex.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.Day;
import org.ocpsoft.prettytime.units.Hour;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Minute;
import org.ocpsoft.prettytime.units.Month;
import org.ocpsoft.prettytime.units.Week;
import org.ocpsoft.prettytime.units.Year;

public class DateTimeUtils {

    /**
     * Parses the pattern yyyy-MM-dd'T'HH:mm:ss as UTC, so "1970-01-01T00:00:10" gives 10000; any
     * parse failure, including a null string, leaves the result at 0.
     */
    public static long timeStringUtcToMillis(String dateString) {
        long millis = 0;
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            sd.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = sd.parse(dateString);
            millis = date.getTime();
        } catch (Exception e) {
        }

        return millis;
    }

    public static String dateToTimeAgo(Locale locale, long dateInMillis) {
        PrettyTime p = new PrettyTime(locale);

        return p.format(new Date(dateInMillis));
    }

    public static String minutesToRelativeTimeFromNow(Locale locale, int relativeTimeInMinutes) {
        PrettyTime p = new PrettyTime(locale);

        // Offsets the current time, so a positive minute count describes a moment in the future
        // and a negative one a moment in the past.
        return p.format(new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(relativeTimeInMinutes)));
    }

    /**
     * Short relative time of the given date, using the largest matching unit.
     */
    public static String dateToTimeAgoShort(Context context, Date date) {
        Locale locale = context.getResources().getConfiguration().locale;
        PrettyTime prettyTime = new PrettyTime(locale);
        // The first entry of the precise duration list carries the largest unit, so only it is
        // shown. Past dates yield negative quantities, which every branch negates: three hours ago
        // gives -3 and a display of 3.
        List<Duration> durationList = prettyTime.calculatePreciseDuration(date);

        Duration firstDuration = durationList.get(0);
        if (firstDuration.getUnit() instanceof Year) {
            return context.getResources()
                          .getQuantityString(R.plurals.datetime_short_years, (int) -firstDuration.getQuantity(),
                                             (int) -firstDuration.getQuantity());
        } else if (firstDuration.getUnit() instanceof Month) {
            return context.getString(R.string.datetime_short_months, (int) -firstDuration.getQuantity());
        } else if (firstDuration.getUnit() instanceof Week) {
            return context.getString(R.string.datetime_short_weeks, (int) -firstDuration.getQuantity());
        } else if (firstDuration.getUnit() instanceof Day) {
            return context.getString(R.string.datetime_short_days, (int) -firstDuration.getQuantity());
        } else if (firstDuration.getUnit() instanceof Hour) {
            return context.getString(R.string.datetime_short_hours, (int) -firstDuration.getQuantity());
        } else if (firstDuration.getUnit() instanceof Minute) {
            return context.getString(R.string.datetime_short_minutes, (int) -firstDuration.getQuantity());
        } else if (firstDuration.getUnit() instanceof JustNow) {
            // For this unit the quantity is divided by 1000 before being shown as seconds, which
            // treats it as milliseconds.
            return context.getString(R.string.datetime_short_seconds,
                                     (int) -(firstDuration.getQuantity() / 1000));
        } else {
            return context.getString(R.string.datetime_short_now);
        }
    }
}
