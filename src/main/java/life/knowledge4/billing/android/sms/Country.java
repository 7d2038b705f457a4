/*
 * Countries a carrier code can map to, each with a display name and a lowercase two-letter code
 * from getIsoCode; for example, BR gives "br". UNKNOWN is the fallback used by CarrierCode.UNKNOWN
 * and carries "uk" as its code.
 */
package life.knowledge4.billing.android.sms;

@SuppressWarnings("unused")
public enum Country {

    AR("Argentina", "ar"),
    BR("Brasil", "br"),
    CL("Chile", "cl"),
    CO("Colombia", "co"),
    CR("Costa Rica", "cr"),
    DO("Dominican Republic", "do"),
    EC("Ecuador", "ec"),
    ES("Espanha", "es"),
    GT("Guatemala", "gt"),
    HN("Honduras", "hn"),
    MX("Mexico", "mx"),
    NI("Nicaragua", "ni"),
    PA("Panama", "pa"),
    PE("Peru", "pe"),
    PR("Puerto Rico", "pr"),
    PY("Paraguay", "py"),
    SV("El Salvador", "sv"),
    UY("Uruguay", "uy"),

    UNKNOWN("Unknown", "uk");

    private final String mDisplayName;
    private final String mIsoCode;

    Country(String displayName, String isoCode) {
        this.mDisplayName = displayName;
        this.mIsoCode = isoCode;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIsoCode() {
        return mIsoCode;
    }
}
