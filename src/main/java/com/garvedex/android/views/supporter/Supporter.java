package com.garvedex.android.views.supporter;

import android.net.Uri;

import com.garvedex.sdk.utils.Generic;

/**
 * A contact of the device, with the status of its e-mail in the app.
 */
public class Supporter {

    /**
     * Plain holder; its fields are set directly by whoever builds it.
     */
    public String name;
    public String email;
    public Uri photoUri;
    /**
     * Null until the server has told the status.
     */
    public Generic.AppStatus status;
}
