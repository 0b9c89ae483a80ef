/*
 * Drives QqPlugin's authorize command under Robolectric and answers the QQ login screen as the
 * host would, through the static QqPlugin.Companion.onActivityResult. Every Invoke's callback
 * appends its [data, error] pair to answers, so each test can count answers and read the last
 * rejection text. login chains authorize, a check of the intent the plugin started for result, and
 * the reply. The tests fix the exact rejection texts and expect a pending login to end once it is
 * answered or fails to start.
 */
package app.webshell.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QqPluginTest {
    /**
     * One entry per answer, in arrival order: index 0 is the resolved JSObject and index 1 the
     * rejection text; a non-null index 1 means the call was rejected.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final QqPlugin plugin = new QqPlugin(activity);

    private void authorize(String appId, boolean consent) {
        // The appId is pasted into the JSON unescaped, so the test values contain no quotes or
        // backslashes.
        plugin.setConfig("{\"appId\":\"" + appId + "\"}");
        plugin.authorize(new Invoke("{\"privacyConsent\":" + consent + "}",
                (data, error) -> answers.add(new Object[] {data, error})));
    }

    /**
     * Reads the error of the most recent answer; it throws IndexOutOfBoundsException if nothing
     * has been answered yet.
     */
    private String rejected() {
        return (String) answers.get(answers.size() - 1)[1];
    }

    /** Starts a login and answers the QQ login screen with the given result. */
    private boolean login(int resultCode, Intent data) {
        // Always signs in with appId 10000 and consent given, then expects an activity started for
        // result with request code 11101 and the same ID in its "appid" extra.
        authorize("10000", true);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11101, started.requestCode);
        assertEquals("10000", started.intent.getStringExtra("appid"));
        // True means onActivityResult took the result; the tests expect that only while a login
        // for this request code is pending.
        return QqPlugin.Companion.onActivityResult(started.requestCode, resultCode, data);
    }

    @Test
    public void authorizeStartsTheLoginAndResolvesTheCode() {
        // The expected resolve is a JSObject holding exactly the JSON from the "response" extra.
        assertTrue(login(Activity.RESULT_OK, new Intent().putExtra("response", "{\"code\":\"C0DE\"}")));
        assertEquals(1, answers.size());
        assertNull(answers.get(0)[1]);
        assertEquals("{\"code\":\"C0DE\"}", ((JSObject) answers.get(0)[0]).toString());
    }

    @Test
    public void authorizeRejections() {
        // Counts answers as they arrive. Refused consent gives 1. The five bad IDs (4 digits, a
        // leading zero, 17 digits, a letter, empty) bring the total to 6. The 16-digit ID starts a
        // login and answers nothing. The call after it is rejected while that login is pending,
        // giving 7.
        authorize("10000", false);
        assertEquals("QQ privacy consent is required.", rejected());
        for (String appId : new String[] {"1234", "01234", "12345678901234567", "12a45", ""}) {
            authorize(appId, true);
            assertEquals("QQ App ID is invalid.", rejected());
        }
        // This ID is accepted and its login is never answered, which is what makes the next
        // authorize hit the in-progress rejection.
        authorize("1234567890123456", true);
        authorize("10000", true);
        assertEquals("QQ authorization is already in progress.", rejected());
        assertEquals(7, answers.size());
    }

    @Test
    public void resultsWithoutACodeRejectWithThePluginsTexts() {
        // Each login starts a new authorization, so every expected answer must also have cleared
        // the pending login; five logins give five answers.
        login(Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        assertEquals("QQ did not return an authorization code.", rejected());
        login(Activity.RESULT_CANCELED, null);
        assertEquals("QQ authorization was cancelled.", rejected());
        // The expected text trims message and detail and joins them with "；". The detail is
        // dropped when it equals the message. A blank message with no detail falls back to "QQ
        // authorization failed.".
        login(Activity.RESULT_OK, error(-6, "x", " y "));
        assertEquals("QQ授权失败（错误码 -6）：x；y", rejected());
        login(Activity.RESULT_OK, error(-6, "x", "x"));
        assertEquals("QQ授权失败（错误码 -6）：x", rejected());
        login(Activity.RESULT_OK, error(-3, " ", null));
        assertEquals("QQ授权失败（错误码 -3）：QQ authorization failed.", rejected());
        assertEquals(5, answers.size());
        // each answer ended its login: nothing is forwarded any more
        assertFalse(QqPlugin.Companion.onActivityResult(11101, Activity.RESULT_CANCELED, null));
    }

    /**
     * Builds the failure extras the plugin is expected to read; a null detail is still put, as an
     * extra with a null value.
     */
    private static Intent error(int code, String message, String detail) {
        return new Intent().putExtra("error_code", code).putExtra("error_message", message)
                .putExtra("error_detail", detail);
    }

    @Test
    public void loginThatCannotStartIsRejectedAndCleared() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the started intent, so the plugin's launch fails and the test expects the
        // start-failure rejection.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        authorize("10000", true);
        assertEquals("QQ授权启动失败（错误码 -2）", rejected());

        // With the check off, login must be able to start again, which shows the failed start left
        // no pending login behind.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(login(Activity.RESULT_CANCELED, null));
        assertEquals("QQ authorization was cancelled.", rejected());
    }

    @Test
    public void otherRequestCodesAreLeftAlone() {
        authorize("10000", true);
        // Request code 1 does not match the pending login, so nothing is answered; the cancel that
        // follows with the login's own code ends it.
        assertFalse(QqPlugin.Companion.onActivityResult(1, Activity.RESULT_OK, new Intent()));
        assertTrue(answers.isEmpty());
        assertTrue(QqPlugin.Companion.onActivityResult(11101, Activity.RESULT_CANCELED, null));
        assertEquals(1, answers.size());
    }
}
