/*
 * Event object holding the notification that an item click refers to.
 */
package com.garvedex.android.notifier;

import com.garvedex.sdk.models.NotificationDTO;

public final class NotificationBus {

    public static class  OnClickItem {
        public NotificationDTO notification;
    }


}
