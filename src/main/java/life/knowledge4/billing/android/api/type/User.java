package life.knowledge4.billing.android.api.type;

/**
 * Request body of the login call: the user's credentials.
 */
@SuppressWarnings("unused")
public class User {

    /**
     * No getters: the fields are only read when the object is serialized into the request.
     */
    private final String username;
    private final String password;

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
