// Stand-in for appcompat-v7's NotificationCompat: the support v4 one (the framework Notification's members).
package android.support.v7.app;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
