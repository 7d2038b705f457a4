package com.garvedex.android.tools;

import android.os.Build;

/**
 * Samsung device checks
 */
public class SamsungUtils {

    /**
     * Samsung devices on Android 5.0 and 5.1 crash when the material DatePickerDialog is shown.
     */
    public static boolean isBrokenSamsungDeviceWithDialogBug() {
        // Matches both Lollipop levels, API 21 and 22, and ignores the case of the manufacturer
        // name.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
