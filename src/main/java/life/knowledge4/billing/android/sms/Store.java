/*
 * Stores a purchase can go through, each with a lowercase slug from getSlug; Carrier links each
 * carrier to one of them.
 */
package life.knowledge4.billing.android.sms;

public enum Store {

    GOOGLE_PLAY("google-play"),
    CLARO("claro"),

    UNKNOWN("unknown");


    private final String mSlug;

    Store(String slug) {
        this.mSlug = slug;
    }

    public String getSlug() {
        return mSlug;
    }

}
