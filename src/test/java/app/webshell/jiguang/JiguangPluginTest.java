/*
 * Robolectric tests of the push and analytics plugin, its broadcast receiver and its store.
 * Commands run through Invoke objects whose callback records each data and error pair. Outcomes
 * are read from three places: those answers, the preferences where the push SDK records its state,
 * and the SDK calls logged under the JOperate tag. The recurring rules are that nothing starts
 * before privacy consent is granted, and that opens from links or notifications are stored once
 * and handed out once.
 */
package app.webshell.jiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import cn.jpush.android.api.NotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JiguangPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read registration_id, push_stopped and collection_auth here to see what the push
     * SDK was told.
     */
    private final SharedPreferences sdk = app.getSharedPreferences("jiguang_stand_in", 0);
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * The activity starts from a VIEW link with a from query parameter, which a load with consent
     * is expected to route as an open.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/start?from=ad"))).setup().get();
    private final JiguangPlugin plugin = new JiguangPlugin(activity);

    private Invoke invoke(String args) {
        // Every resolve or reject lands in answers as {data, error}; the helpers below read only
        // the newest entry.
        return new Invoke(args, (data, error) -> answers.add(new Object[] {data, error}));
    }

    private JSObject resolved() {
        Object[] answer = answers.get(answers.size() - 1);
        assertNull((String) answer[1], answer[1]);
        return (JSObject) answer[0];
    }

    private String rejected() {
        return (String) answers.get(answers.size() - 1)[1];
    }

    private JSObject send(String command, String args) throws Exception {
        // Calls the command by name through reflection, so each test can drive any public command
        // with JSON args and get back the resolved object.
        JiguangPlugin.class.getMethod(command, Invoke.class).invoke(plugin, invoke(args));
        return resolved();
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        // Each SDK call is expected to log its name under JOperate, so this list is the record of
        // analytics calls in order.
        ShadowLog.getLogsForTag("JOperate").forEach(log -> events.add(log.msg));
        return events;
    }

    @Test
    public void loadStartsTheSdksOnlyWithConsentGrantedEarlier() throws Exception {
        // No consent is stored yet, so load must start nothing: no registration id and no logged
        // calls.
        plugin.load(null);
        assertEquals("", sdk.getString("registration_id", ""));
        assertTrue(events().isEmpty());
        assertFalse(send("getState", "{}").getBoolean("enabled"));

        new JiguangStore(app).setConsent("granted");
        // Consent is stored first, and then a new plugin's load must start the SDKs, initialize
        // before operationStart.
        JiguangPlugin restarted = new JiguangPlugin(activity);
        restarted.load(null);
        assertEquals(List.of("initialize", "operationStart"), events());
        assertFalse(sdk.getString("registration_id", "").isEmpty());
        // the link that launched the activity is routed once the SDKs run
        JSONObject open = new JiguangStore(app).consumeOpen();
        assertEquals("link", open.getString("source"));
        assertEquals("https://app.example/start?from=ad", open.getString("url"));
        // Query parameters become extras, so from=ad appears as extras.from.
        assertEquals("ad", open.getJSONObject("extras").getString("from"));
    }

    @Test
    public void privacyConsentStartsAndStopsPush() throws Exception {
        JSObject state = send("setPrivacyConsent", "{\"granted\":true}");
        assertTrue(state.getBoolean("enabled"));
        assertEquals("granted", state.getString("privacyConsent"));
        // The registrationId in the answer is the one the SDK stored in its preferences.
        assertEquals(sdk.getString("registration_id", null), state.getString("registrationId"));

        state = send("setPrivacyConsent", "{\"granted\":false}");
        assertFalse(state.getBoolean("enabled"));
        assertEquals("denied", state.getString("privacyConsent"));
        // The getBoolean defaults are the opposite of the expected values, so a missing key also
        // fails the assert.
        assertTrue(sdk.getBoolean("push_stopped", false));
        assertFalse(sdk.getBoolean("collection_auth", true));

        // granted again in the same session: push and collection come back
        assertTrue(send("setPrivacyConsent", "{\"granted\":true}").getBoolean("enabled"));
        assertFalse(sdk.getBoolean("push_stopped", true));
        assertTrue(sdk.getBoolean("collection_auth", false));
    }

    @Test
    public void stateWithoutConsentStartsNothing() throws Exception {
        // A missing granted field counts as denial, and the SDK must not be touched at all.
        JSObject state = send("setPrivacyConsent", "{}");
        assertEquals("denied", state.getString("privacyConsent"));
        assertFalse(sdk.contains("registration_id"));
        assertFalse(sdk.contains("push_stopped"));

        state = send("getState", "{}");
        assertFalse(state.getBoolean("enabled"));
        // Before any request, a permission that isn't granted reads as prompt.
        assertEquals("prompt", state.getString("notificationPermission"));
        assertTrue(state.isNull("registrationId"));
        assertEquals(state.getString("installationId"), send("getState", "{}").getString("installationId"));
    }

    @Test
    public void disableStopsPushAndStoresDenied() throws Exception {
        send("setPrivacyConsent", "{\"granted\":true}");
        JSObject state = send("disable", "{}");
        assertFalse(state.getBoolean("enabled"));
        assertEquals("denied", state.getString("privacyConsent"));
        assertTrue(sdk.getBoolean("push_stopped", false));
        assertFalse(sdk.getBoolean("collection_auth", true));
        // disable also stores denied consent, not only answering with it.
        assertEquals("denied", new JiguangStore(app).getConsent());
    }

    @Test
    public void notificationPermissionIsAskedOnlyWhenNotGranted() throws Exception {
        plugin.requestNotificationPermission(invoke("{}"));
        // The call stays pending until the permission result comes back, so nothing has been
        // answered yet.
        assertTrue(answers.isEmpty());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The result is fed back with the request code the activity saw, and a denial resolves
        // with denied.
        plugin.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("denied", resolved().getString("notificationPermission"));

        Object asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("granted", send("requestNotificationPermission", "{}").getString("notificationPermission"));
        // Once the permission is granted, the answer is immediate and no new request is made: the
        // last request is still the earlier object.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void trackNeedsConsentAndAGoodName() throws Exception {
        plugin.track(invoke("{\"eventName\":\"signup_done\"}"));
        // Without consent, even a valid name is rejected with this message.
        assertEquals("Jiguang privacy consent is required.", rejected());

        send("setPrivacyConsent", "{\"granted\":true}");
        // The rejected names have a leading digit, a hyphen, no characters, or 41 characters.
        for (String name : new String[] {"1st", "a-b", "", "a1234567890123456789012345678901234567890"}) {
            plugin.track(invoke("{\"eventName\":\"" + name + "\"}"));
            assertEquals("Invalid analytics event name.", rejected());
        }
        // Only the two start calls are logged, so rejected names never reach the SDK.
        assertEquals(2, events().size());
        send("track", "{\"eventName\":\"signup_done\",\"properties\":{\"plan\":\"pro\",\"seats\":3}}");
        send("track", "{\"eventName\":\"A\"}");
        // Properties are passed on as JSON, and missing properties become {}; a single capital
        // letter is a valid name.
        assertEquals(List.of("initialize", "operationStart", "onEvent signup_done {\"plan\":\"pro\",\"seats\":3}",
                "onEvent A {}"), events());
    }

    @Test
    public void pendingOpenIsHandedOutOnce() throws Exception {
        // With no stored open, the answer is null.
        assertNull(send("consumePendingOpen", "{}"));
        new JiguangStore(app).saveOpen("push", "https://app.example/a", new JSONObject().put("k", "v"));
        JSObject open = send("consumePendingOpen", "{}");
        assertEquals("push", open.getString("source"));
        assertEquals("https://app.example/a", open.getString("url"));
        assertEquals("v", open.getJSONObject("extras").getString("k"));
        // The first read consumes the open, so a second read is null.
        assertNull(send("consumePendingOpen", "{}"));
    }

    @Test
    public void laterLinksAreRoutedOnlyWhileRunning() throws Exception {
        // Before consent the SDKs are not running, so a new link is dropped instead of stored.
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/early")));
        assertNull(send("consumePendingOpen", "{}"));

        send("setPrivacyConsent", "{\"granted\":true}");
        // Drains whatever open consent produced, so the next read sees only the later link.
        send("consumePendingOpen", "{}");
        plugin.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/item?id=7")));
        // An intent without data doesn't replace the pending link.
        plugin.onNewIntent(new Intent("no.data"));
        JSObject open = send("consumePendingOpen", "{}");
        assertEquals("link", open.getString("source"));
        assertEquals("https://app.example/item?id=7", open.getString("url"));
        // Query parameters become extras, so id=7 appears as extras.id.
        assertEquals("7", open.getJSONObject("extras").getString("id"));
    }

    private NotificationMessage message(String extras, String deeplink) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        message.deeplink = deeplink;
        return message;
    }

    private void registerLaunchActivity() {
        // Registers a MAIN/LAUNCHER activity in the shadow package manager so the receiver finds
        // an activity to start.
        ComponentName launcher = new ComponentName(app, "app.webshell.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void openedNotificationIsStoredAndLaunchesTheApp() throws Exception {
        JiguangPushReceiver receiver = new JiguangPushReceiver();
        // The url in the extras wins over the deeplink. With no launcher activity registered
        // nothing starts, yet the open is still stored.
        receiver.onNotifyMessageOpened(app, message("{\"url\":\"https://app.example/news\"}", "https://other"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("https://app.example/news", new JiguangStore(app).consumeOpen().getString("url"));

        registerLaunchActivity();
        receiver.onNotifyMessageOpened(app, message("{\"url\":\"https://app.example/news\",\"n\":1}", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("app.webshell.MainActivity", started.getComponent().getClassName());
        assertEquals(Uri.parse("https://app.example/news"), started.getData());
        // Only these three flag bits are compared, so other flags on the intent are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        JSONObject open = new JiguangStore(app).consumeOpen();
        assertEquals("push", open.getString("source"));
        // All notification extras, not only url, are kept in the stored open's extras.
        assertEquals(1, open.getJSONObject("extras").getInt("n"));
    }

    @Test
    public void deeplinkIsTheFallbackAndMalformedExtrasAreEmpty() throws Exception {
        registerLaunchActivity();
        JiguangPushReceiver receiver = new JiguangPushReceiver();
        // Extras that don't parse fall back to the deeplink with its surrounding spaces trimmed,
        // and store an empty extras object.
        receiver.onNotifyMessageOpened(app, message("{not json", "  https://app.example/deep  "));
        assertEquals(Uri.parse("https://app.example/deep"), shadowOf(app).getNextStartedActivity().getData());
        JSONObject open = new JiguangStore(app).consumeOpen();
        assertEquals("https://app.example/deep", open.getString("url"));
        assertEquals(0, open.getJSONObject("extras").length());

        receiver.onNotifyMessageOpened(app, message("{\"url\":\" \"}", " "));
        // When both the url and the deeplink are blank, the app still starts, with no data, and
        // the stored open has no url.
        assertNull(shadowOf(app).getNextStartedActivity().getData());
        assertFalse(new JiguangStore(app).consumeOpen().has("url"));
    }

    @Test
    public void registrationIdFromTheSdkComesBeforeTheStoredOne() throws Exception {
        // A registration id from the receiver is stored and reported while the SDK has not
        // started.
        new JiguangPushReceiver().onRegister(app, "stored-id");
        assertEquals("stored-id", send("getState", "{}").getString("registrationId"));

        String sdkId = send("setPrivacyConsent", "{\"granted\":true}").getString("registrationId");
        // Once consent starts the SDK, its own id is reported and replaces the stored one.
        assertNotEquals("stored-id", sdkId);
        assertEquals(sdkId, new JiguangStore(app).getRegistrationId());
    }

    @Test
    public void serviceAndReceiverAreDeclared() throws Exception {
        PackageManager packageManager = app.getPackageManager();
        // getServiceInfo and getReceiverInfo throw NameNotFoundException for a component the
        // manifest doesn't declare, so these calls check the declarations.
        assertEquals(JiguangService.class.getName(),
                packageManager.getServiceInfo(new ComponentName(app, JiguangService.class), 0).name);
        assertEquals(JiguangPushReceiver.class.getName(),
                packageManager.getReceiverInfo(new ComponentName(app, JiguangPushReceiver.class), 0).name);
    }
}
