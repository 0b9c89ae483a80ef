/*
 * Handles JPush callbacks outside the plugin. When a notification is opened, it saves a pending
 * open with source "push" and starts the app's launch activity, with the URL as its data. When the
 * device registers, it caches the registration id. It opens its own JiguangStore on the same
 * preferences file, so the plugin sees both values.
 */
package app.webshell.jiguang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class JiguangPushReceiver extends JPushMessageReceiver {
    /**
     * Missing, blank or unparsable extras become an empty object, so the open is still saved.
     */
    private JSONObject parseExtras(String notificationExtras) {
        if (notificationExtras == null || StringsKt.isBlank(notificationExtras)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(notificationExtras);
        } catch (Throwable t) {
            return new JSONObject();
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        JSONObject extras = parseExtras(message.notificationExtras);

        String url = extras.optString("url");
        if (StringsKt.isBlank(url)) {
            url = message.deeplink != null ? StringsKt.trim(message.deeplink).toString() : null;
            if (url == null) {
                url = "";
            }
        }

        String resolvedUrl = StringsKt.isBlank(url) ? null : url;

        new JiguangStore(context).saveOpen("push", resolvedUrl, extras);

        // This is null when the package has no launcher activity. The pending open has already
        // been saved either way.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }

        // NEW_TASK is needed to start an activity from a receiver context. SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance, which then gets the intent through onNewIntent.
        launch.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        if (resolvedUrl != null) {
            launch.setData(Uri.parse(resolvedUrl));
        }

        context.startActivity(launch);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        new JiguangStore(context).setRegistrationId(registrationId);
    }
}
