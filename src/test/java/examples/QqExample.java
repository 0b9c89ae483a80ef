/*
 * Sets an appId config and calls authorize twice, with privacy consent and then without, printing
 * each answer. When the plugin has started a login screen, the example replies as the QQ app
 * would: RESULT_OK and a "response" extra holding a code, through the static onActivityResult the
 * host calls. Without consent no login screen is expected, so getNextStartedActivityForResult
 * returns null and the reply is skipped.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.tauri.plugin.Invoke;
import app.webshell.qq.QqPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Does the host's part for the QQ sign-in plugin: bash build.sh -Dtest=QqExample */
@RunWith(RobolectricTestRunner.class)
public class QqExample {
    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        QqPlugin plugin = new QqPlugin(activity);
        plugin.setConfig("{\"appId\":\"1101234567\"}");
        for (boolean consent : new boolean[] {true, false}) {
            String args = "{\"privacyConsent\":" + consent + "}";
            plugin.authorize(new Invoke(args, (data, error) -> System.out.println("authorize " + args + " -> "
                    + (error != null ? "rejected: " + error : data))));
            ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
            if (login != null) {
                System.out.println("QQ login screen: " + login.intent + ", request code " + login.requestCode);
                // The same JSON shape with a code field that QqPluginTest expects to be resolved
                // as the answer.
                Intent answer = new Intent().putExtra("response", "{\"code\":\"8F3A1C\"}");
                QqPlugin.Companion.onActivityResult(login.requestCode, Activity.RESULT_OK, answer);
            }
        }
    }
}
