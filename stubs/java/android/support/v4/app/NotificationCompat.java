// Stand-in for the support library's NotificationCompat: it gives the framework Notification's members
// (Builder, Style, BigTextStyle, InboxStyle, PRIORITY_* and VISIBILITY_* constants) their support names.
package android.support.v4.app;

import android.app.Notification;

public class NotificationCompat extends Notification {
}
