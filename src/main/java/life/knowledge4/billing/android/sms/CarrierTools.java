package life.knowledge4.billing.android.sms;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import life.knowledge4.billing.android.exception.UnknownCarrierCode;

/**
 * This class is used to get important information about user GSM Carrier
 * and country.
 */
@SuppressWarnings("SpellCheckingInspection")
public class CarrierTools {

    private static final String TAG = CarrierTools.class.getSimpleName();

    /**
     * Get the CarrierCode mapped enumerator using the SIM Card carrier country code.
     *
     * @return a valid CarrierCode.
     * @throws UnknownCarrierCode if the SIM operator code has no matching
     *                            {@link CarrierCode} entry.
     */
    public static CarrierCode getCarrierCode(Context context) throws UnknownCarrierCode {
        // Reads the SIM each call; nothing is cached, so results follow SIM changes.
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        // Logs the raw operator code before matching, so unmatched codes can be seen in the log.
        Log.i(TAG, tm.getSimOperator());

        final String simCode = tm.getSimOperator();

        // Linear scan in declaration order; the first entry with an equal code is returned.
        for (CarrierCode code : CarrierCode.values()) {
            // Comparing from the enum side avoids a NullPointerException if the operator code is
            // null; a null then falls through to the exception.
            if (code.getCode().equals(simCode)) {
                return code;
            }
        }

        throw new UnknownCarrierCode(simCode);
    }

    /**
     * Both helpers propagate UnknownCarrierCode, and each performs a separate SIM lookup.
     */
    public static Carrier getCarrier(Context context) throws UnknownCarrierCode {
        return getCarrierCode(context).getCarrier();
    }

    public static Country getCountryCode(Context context) throws UnknownCarrierCode {
        return getCarrierCode(context).getCountry();
    }

    /**
     * Returns whatever the telephony service reports, which can be null when no SIM is present;
     * reading it requires the phone-state permission.
     */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getSubscriberId();
    }
}
