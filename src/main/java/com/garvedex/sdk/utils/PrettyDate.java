package com.garvedex.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrettyDate {

    /**
     * Formats the date with the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd" for the API.
     */
    public static String anyDateToFormat(Date date, String format) {
        // Locale.US keeps English month names and digits on every device. A new formatter per call
        // means no instance is shared between threads.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
