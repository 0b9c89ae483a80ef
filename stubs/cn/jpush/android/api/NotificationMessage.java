package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK (a push service): a notification, with its extras as JSON text.
 */
public class NotificationMessage {
    public String notificationExtras;
    public String deeplink;
}
