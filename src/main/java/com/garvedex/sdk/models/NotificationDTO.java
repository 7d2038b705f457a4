/*
 * Notification with a slug, a reference id, a body, an insert Date, and a nested sender that holds
 * a username and an avatar.
 */
package com.garvedex.sdk.models;

import java.util.Date;

public class NotificationDTO {

    public class SenderDTO {
        public String username;
        public AvatarDTO avatar;
    }

    public String slug;
    public String referenceId;
    public SenderDTO sender;
    public String body;
    public Date insertDate;
}
