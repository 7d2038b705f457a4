/*
 * Mobile carriers, each with a display name and the Store used to bill through it; only CLARO maps
 * to a real store (Store.CLARO), and all others map to Store.UNKNOWN. CarrierCode entries point at
 * these constants, and UNKNOWN_CARRIER backs CarrierCode.UNKNOWN.
 */
package life.knowledge4.billing.android.sms;

public enum Carrier {

    CLARO("Claro", Store.CLARO),
    CTBC_CELULAR("CTBC Celular", Store.UNKNOWN),
    IUSACELL("Iusacell", Store.UNKNOWN),
    MOVISTAR("Movistar", Store.UNKNOWN),
    NEXTEL("Nextel", Store.UNKNOWN),
    OI("Oi", Store.UNKNOWN),
    ORANGE("Orange", Store.UNKNOWN),
    TELCEL("Telcel", Store.UNKNOWN),
    TIGO("Tigo", Store.UNKNOWN),
    TIM("TIM", Store.UNKNOWN),
    VIVO("Vivo", Store.UNKNOWN),
    VODAFONE("Vodafone", Store.UNKNOWN),
    YOIGO("Yoigo", Store.UNKNOWN),
    UNKNOWN_CARRIER("Unknown Carrier", Store.UNKNOWN);

    private final Store mStore;
    private final String mDisplayName;

    Carrier(String displayName, Store store) {
        this.mDisplayName = displayName;
        this.mStore = store;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Store getStore() {
        return mStore;
    }
}
