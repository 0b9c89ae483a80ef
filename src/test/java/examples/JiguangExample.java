/*
 * Plays the host's calls to the Jiguang plugin in order, then the push SDK's receiver callbacks,
 * printing every answer. call builds an Invoke that prints either the resolved data or the
 * rejection for its command. The activity starts from a VIEW link with a campaign query, and
 * consent is given before state, tracking and the permission request. The permission dialog is
 * simulated by granting in the shadow application and handing the result back. The launcher
 * activity is then registered, and each opened notification's started intent and stored open are
 * printed.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.tauri.plugin.Invoke;
import app.webshell.jiguang.JiguangPlugin;
import app.webshell.jiguang.JiguangPushReceiver;
import app.webshell.jiguang.JiguangStore;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does Tauri's part, then the push SDK's, for the Jiguang plugin: bash build.sh -Dtest=JiguangExample */
@RunWith(RobolectricTestRunner.class)
public class JiguangExample {
    static Invoke call(String command, String args) {
        return new Invoke(args, (data, error) -> System.out.println(command + " " + args + " -> "
                + (error != null ? "rejected: " + error : data)));
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/start?campaign=spring"))).setup().get();
        JiguangPlugin plugin = new JiguangPlugin(activity);
        // No WebView exists in this test, so load gets null.
        plugin.load(null);
        plugin.setPrivacyConsent(call("setPrivacyConsent", "{\"granted\":true}"));
        plugin.getState(call("getState", "{}"));
        plugin.track(call("track", "{\"eventName\":\"signup_done\",\"properties\":{\"plan\":\"pro\"}}"));
        // An event name that starts with a digit and contains a hyphen, with no properties, to
        // show how the plugin answers such a name.
        plugin.track(call("track", "{\"eventName\":\"1st-open\"}"));
        plugin.requestNotificationPermission(call("requestNotificationPermission", "{}"));
        // Holds what requestNotificationPermission asked Android for; it is null if no permission
        // was requested, which would throw here.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("Android asks for " + String.join(", ", asked) + "; the user allows it");
        // Granted first, so activity.checkSelfPermission reports GRANTED when
        // Plugin.getPermissionState is consulted during the callback.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Hands back the request code Plugin used. Plugin.onRequestPermissionsResult ignores any
        // other code, and ignores the call when no request is pending.
        plugin.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/item?id=42")));
        plugin.consumePendingOpen(call("consumePendingOpen", "{}"));
        plugin.disable(call("disable", "{}"));

        Application app = RuntimeEnvironment.getApplication();
        // Registers MainActivity with a MAIN/LAUNCHER filter, so a lookup of this package's launch
        // activity finds it when a notification is opened.
        ComponentName launcher = new ComponentName(app, "app.webshell.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        JiguangPushReceiver receiver = new JiguangPushReceiver();
        // Calls onRegister directly, with a fixed ID, as the push SDK would after registering; the
        // ID is read back through a new JiguangStore.
        receiver.onRegister(app, "push-registration-1");
        System.out.println("stored registration ID: " + new JiguangStore(app).getRegistrationId());
        // Two opens: extras JSON with url and topic and no deeplink, then empty extras with a
        // deeplink padded by spaces.
        String[][] messages = {{"{\"url\":\"https://app.example/news/1\",\"topic\":\"news\"}", null},
                {"", " https://app.example/deep "}};
        for (String[] content : messages) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = content[0];
            message.deeplink = content[1];
            receiver.onNotifyMessageOpened(app, message);
            // getNextStartedActivity removes what it returns, so each pass prints only the intent
            // this open started, or null if none.
            System.out.println("started: " + shadowOf(app).getNextStartedActivity());
            System.out.println("stored open: " + new JiguangStore(app).consumeOpen());
        }
    }
}
