/*
 * Avatar record with an id, small and large image strings, a premium flag and a gender.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class AvatarDTO implements Serializable {
    public String id;

    public String small;

    public String large;

    public boolean premium;

    public String gender;
}
