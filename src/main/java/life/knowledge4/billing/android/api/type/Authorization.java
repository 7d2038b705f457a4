/*
 * Holds a login response: the token and premium flag are set once by the constructor and only read
 * afterwards; premium is a Boolean wrapper, so it can be null.
 */
package life.knowledge4.billing.android.api.type;

@SuppressWarnings("unused")
public class Authorization {

    private final String token;
    private final Boolean premium;

    public Authorization(String token, Boolean premium) {
        this.token = token;
        this.premium = premium;
    }

    public String getToken() {
        return token;
    }

    public Boolean getPremium() {
        return premium;
    }
}
