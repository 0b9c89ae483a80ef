/*
 * Tauri plugin that links the web layer to the Jiguang push, analytics and deep-link SDKs, gated
 * by stored privacy consent. The SDKs start only in initialize, which runs on load when stored
 * consent is "granted" or when the web layer grants consent. Denying consent or calling disable
 * stops push and collection and clears the initialized flag. Each command that reports state
 * returns one snapshot built from that flag, the store and the notification permission. Link opens
 * and notification opens are saved in the store as a single pending open, which consumePendingOpen
 * hands over once.
 */
package app.webshell.jiguang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import app.tauri.PermissionState;
import app.tauri.annotation.Command;
import app.tauri.annotation.Permission;
import app.tauri.annotation.PermissionCallback;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.JMLinkInterface;
import cn.jiguang.jmlinksdk.api.ReplayCallback;
import cn.jiguang.joperate.api.JOperateInterface;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the alias "notifications" to POST_NOTIFICATIONS, so getPermissionState and
 * requestPermissionForAlias can use the alias.
 */
@TauriPlugin(permissions = {
        @Permission(
                alias = JiguangPlugin.NOTIFICATION_PERMISSION,
                strings = { Manifest.permission.POST_NOTIFICATIONS }
        )
})
public final class JiguangPlugin extends Plugin {
    static final String NOTIFICATION_PERMISSION = "notifications";
    // A letter followed by up to 39 letters, digits or underscores, so names are 1 to 40
    // characters long. For example, "signup_2" passes, while "2fa" and any 41-character name fail.
    private static final Pattern EVENT_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{0,39}$");

    private final Activity activity;

    private final JiguangStore store;

    // True only from a finished initialize until consent is denied or disable runs. It guards
    // repeat initialization, track and routing of new intents.
    private boolean initialized;

    public JiguangPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        Context applicationContext = activity.getApplicationContext();
        this.store = new JiguangStore(applicationContext);
    }

    // Does nothing when already initialized, so granting consent twice or granting after load
    // starts the SDKs only once.
    private final void initialize() {
        if (this.initialized) {
            return;
        }

        Context context = this.activity.getApplicationContext();
        JCollectionAuth.setAuth(context, true);
        JPushInterface.init(context);
        // Push stays stopped through init after an earlier stopPush, until it is resumed.
        JPushInterface.resumePush(context);
        JOperateInterface.getInstance(context).initialize();
        JOperateInterface.getInstance(context).operationStart();
        JMLinkInterface linkInterface = JMLinkAPI.getInstance();
        linkInterface.init(context);
        // Each link saves a pending open with source "link", the URI string or null, and the URL
        // params as extras. Null params become an empty object. The new open replaces any earlier
        // one, because the store keeps a single entry.
        linkInterface.registerDefault((urlParams, uri) -> {
            store.saveOpen(
                    "link",
                    uri != null ? uri.toString() : null,
                    new JSONObject(urlParams != null ? urlParams : Collections.emptyMap())
            );
        });
        // The replay outcome is ignored; both callbacks are empty.
        linkInterface.replay(new ReplayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });
        // The flag is set before routing the launch intent and before reading the registration id.
        this.initialized = true;
        // The id can be null or blank right after init. Only a non-blank id is cached here;
        // state() or the receiver's onRegister can store it later.
        String registrationId = JPushInterface.getRegistrationID(context);
        if (registrationId != null) {
            if (!StringsKt.isBlank(registrationId)) {
                store.setRegistrationId(registrationId);
            }
        }
        // Passes a deep link that launched the activity to the link SDK.
        route(this.activity.getIntent());
    }

    // Android versions below 13 (TIRAMISU) have no runtime notification permission, so they report
    // "granted". A null permission state reports "prompt".
    private final String notificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return "granted";
        }

        PermissionState permissionState = getPermissionState(NOTIFICATION_PERMISSION);
        if (permissionState != null) {
            // Both prompt states report as "prompt".
            switch (permissionState) {
                case GRANTED: return "granted";
                case DENIED: return "denied";
                case PROMPT:
                case PROMPT_WITH_RATIONALE: return "prompt";
                default: throw new NoWhenBranchMatchedException();
            }
        } else {
            return "prompt";
        }
    }

    private final void route(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                JMLinkAPI.getInstance().router(uri);
            }
        }
    }

    // The SDK is asked for the registration id only when initialized. A fresh non-blank id is
    // cached and returned; otherwise the stored id is used. For example, if the SDK returns "" and
    // the store holds "abc", the result is "abc", and a null stored id becomes JSON null.
    private final JSObject state() {
        String registrationId = this.initialized ? JPushInterface.getRegistrationID(this.activity.getApplicationContext()) : null;
        if (registrationId != null && !StringsKt.isBlank(registrationId)) {
            store.setRegistrationId(registrationId);
        }

        String resolvedRegistrationId = null;
        if (registrationId != null) {
            if (!StringsKt.isBlank(registrationId)) {
                resolvedRegistrationId = registrationId;
            }
            if (resolvedRegistrationId == null) {
                resolvedRegistrationId = store.getRegistrationId();
            }
        } else {
            resolvedRegistrationId = store.getRegistrationId();
        }

        return new JSObject()
                .put("enabled", this.initialized)
                .put("privacyConsent", store.getConsent())
                .put("notificationPermission", notificationPermission())
                .put("installationId", store.getInstallationId())
                .put("registrationId", resolvedRegistrationId == null ? JSONObject.NULL : resolvedRegistrationId);
    }

    @Command
    public final void getState(Invoke invoke) {
        invoke.resolve(state());
    }

    @Command
    public final void setPrivacyConsent(Invoke invoke) {
        PrivacyConsentArgs consentArgs = invoke.parseArgs(PrivacyConsentArgs.class);
        if (consentArgs.getGranted()) {
            store.setConsent("granted");
            // Stores "granted" before initialize, so a later load also starts the SDKs.
            initialize();
        } else {
            store.setConsent("denied");
            // Push and collection are stopped only if they were started. Consent is stored as denied
            // either way.
            if (this.initialized) {
                JPushInterface.stopPush(this.activity.getApplicationContext());
                JCollectionAuth.setAuth(this.activity.getApplicationContext(), false);
                this.initialized = false;
            }
        }
        invoke.resolve(state());
    }

    @Command
    public final void disable(Invoke invoke) {
        if (this.initialized) {
            JPushInterface.stopPush(this.activity.getApplicationContext());
            JCollectionAuth.setAuth(this.activity.getApplicationContext(), false);
        }
        this.initialized = false;
        store.setConsent("denied");
        invoke.resolve(state());
    }

    @Command
    public final void requestNotificationPermission(Invoke invoke) {
        // Resolves at once without prompting on old Android versions or when permission is already
        // granted. Otherwise the result arrives through notificationPermissionResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || "granted".equals(notificationPermission())) {
            invoke.resolve(state());
            return;
        }

        requestPermissionForAlias(NOTIFICATION_PERMISSION, invoke, "notificationPermissionResult");
    }

    @Command
    public final void track(Invoke invoke) {
        // Both the running SDKs and stored "granted" consent are required before any event is
        // sent.
        if (!this.initialized || !"granted".equals(store.getConsent())) {
            invoke.reject("Jiguang privacy consent is required.");
            return;
        }

        // Parsed with the bridge's JSON mapper. The properties field stays an empty map when it is
        // absent from the arguments.
        TrackArgs event = invoke.jsonMapper.readValue(TrackArgs.class, invoke.argsJson);
        if (!EVENT_NAME.matcher(event.getEventName()).matches()) {
            invoke.reject("Invalid analytics event name.");
            return;
        }

        JOperateInterface.getInstance(this.activity.getApplicationContext()).onEvent(
                event.getEventName(),
                new JSONObject(event.getProperties())
        );
        invoke.resolve();
    }

    @Command
    public final void consumePendingOpen(Invoke invoke) throws JSONException {
        // The store deletes the pending open as it reads it, so each open is delivered at most
        // once. The call resolves with no value when nothing is pending.
        JSONObject pending = store.consumeOpen();
        if (pending == null) {
            invoke.resolve();
            return;
        }
        Iterator<String> keys = pending.keys();
        // All top-level keys are collected so that JSObject copies every one of them (source, url
        // when present, and extras).
        ArrayList<String> names = new ArrayList<>();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        invoke.resolve(new JSObject(pending, names.toArray(new String[0])));
    }

    @PermissionCallback
    public final void notificationPermissionResult(Invoke invoke) {
        invoke.resolve(state());
    }

    @Override
    public void load(WebView webView) {
        // The SDKs start automatically only if consent was stored as "granted" earlier. With
        // "unknown" or "denied", they wait for setPrivacyConsent.
        if ("granted".equals(store.getConsent())) {
            initialize();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents that arrive before initialization are not passed to the link SDK.
        if (this.initialized) {
            route(intent);
        }
    }
}
