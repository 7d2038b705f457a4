package life.knowledge4.billing.android.listener;

import life.knowledge4.billing.android.api.type.Authorization;

/**
 * {@link OnLoginListener} is used to define which methods will be called when
 * a Login operation is completed.
 */
public interface OnLoginListener {

    /**
     * This method is executed after a successful login request to the Billing API.
     *
     * @param authorization The authorization object which has the Bearer token
     *                      and the Premium status.
     */
    void onLoginSuccess(Authorization authorization);

    /**
     * This method is executed if something goes wrong while trying to login to the Billing
     * API.
     *
     * @param t The throwable that causes the login failure.
     */
    void onLoginError(Throwable t);
}
