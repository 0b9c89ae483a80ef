/*
 * Tauri plugin that runs a QQ server-side login and returns the authorization code to the caller.
 * authorize checks consent, that no other request is in flight and the configured app ID. It then
 * stores the Invoke and an IUiListener and starts the Tencent login. The listener later resolves
 * or rejects the stored Invoke and clears both fields. Activity results reach that listener
 * through Companion.onActivityResult, which goes through the static instance.
 */
package app.webshell.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Objects;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONObject;

@TauriPlugin
public final class QqPlugin extends Plugin {
    public static final Companion Companion;
    private static final Regex APP_ID;
    /**
     * Each constructor sets this, so the companion sees the most recently created plugin. It is
     * volatile so that a write on one thread is visible to other threads.
     */
    private static volatile QqPlugin instance;
    private IUiListener listener;

    private final Activity activity;
    /**
     * Non-null while a login is in progress, and while it is set, new authorize calls are
     * rejected.
     */
    private Invoke pending;

    private static final String TAG = "WebShellQq";

    public QqPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        instance = this;
    }

    /**
     * Clearing both fields ends the request: authorize accepts new calls again, and
     * Companion.onActivityResult stops forwarding results.
     */
    private final void clear() {
        pending = null;
        listener = null;
    }

    private final void finishWithError(String message) {
        Invoke pending = this.pending;
        if (pending != null) {
            pending.reject(message);
        }
        clear();
    }

    @Command
    public final void authorize(Invoke invoke) {
        AuthorizationArgs authorizationArgs = invoke.parseArgs(AuthorizationArgs.class);
        if (!authorizationArgs.getPrivacyConsent()) {
            invoke.reject("QQ privacy consent is required.");
            return;
        }
        if (pending != null) {
            invoke.reject("QQ authorization is already in progress.");
            return;
        }
        String appId = getConfig(QqConfig.class).getAppId();
        // The ID must be 5 to 16 digits without a leading zero. For example, 1012345 passes, while
        // 0123456 and 1234 fail.
        if (!APP_ID.matches(appId)) {
            invoke.reject("QQ App ID is invalid.");
            return;
        }
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        IUiListener uiListener = new IUiListener() {
            @Override
            public void onCancel() {
                finishWithError("QQ authorization was cancelled.");
            }

            @Override
            public void onComplete(Object result) {
                String code;
                JSONObject response = result instanceof JSONObject ? (JSONObject) result : null;
                // A result that is not a JSONObject, or one with no code field, yields an empty
                // string, which the blank check rejects.
                code = Objects.toString(response != null ? response.optString("code") : null, "");
                if (StringsKt.isBlank(code)) {
                    finishWithError("QQ did not return an authorization code.");
                } else {
                    Invoke invoke = pending;
                    if (invoke != null) {
                        invoke.resolve(new JSObject().put("code", code));
                    }
                    clear();
                }
            }

            @Override
            public void onError(UiError uiError) {
                String message = Objects.toString(uiError.errorMessage, "");
                if (StringsKt.isBlank(message)) {
                    message = "QQ authorization failed.";
                }
                String rawDetail = Objects.toString(uiError.errorDetail, "");
                String detail = StringsKt.trim(rawDetail).toString();
                Log.e(QqPlugin.TAG,
                        "QQ authorization failed. code=" + uiError.errorCode + ", message=" + message + ", detail="
                                + detail);
                // The detail is kept only when it adds something: a blank detail or one equal to
                // the message is dropped, and any other detail is prefixed with a separator.
                if (StringsKt.isBlank(detail) || Objects.equals(detail, message)) {
                    detail = null;
                }
                if (detail == null) {
                    detail = "";
                } else {
                    detail = "\uff1b" + detail;
                }
                finishWithError("QQ授权失败（错误码 " + uiError.errorCode + "）：" + message + detail);
            }

            @Override
            public void onWarning(int code) {
            }
        };
        // Stored before loginServerSide so that a listener callback fired during or after that
        // call finds the pending Invoke.
        pending = invoke;
        listener = uiListener;
        Tencent tencent = Tencent.createInstance(appId, activity.getApplicationContext(),
                activity.getPackageName() + ".fileprovider");
        int result = tencent.loginServerSide(activity, "get_user_info", uiListener);
        // A negative return means the login did not start, so the Invoke is rejected and cleared
        // here. Other values leave it waiting for the listener.
        if (result < 0) {
            Log.e(TAG, "Unable to start QQ authorization. result=" + result);
            finishWithError("QQ授权启动失败（错误码 " + result + "）");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns false, leaving the result unhandled, when no plugin exists, no login is pending
         * or the request code differs. Otherwise the Tencent SDK handles the result with the
         * stored listener.
         */
        public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            QqPlugin qqPlugin = QqPlugin.instance;
            if (qqPlugin == null) {
                return false;
            }
            IUiListener listener = qqPlugin.listener;
            if (listener == null) {
                return false;
            }
            // only request code 11101 is forwarded to the Tencent SDK
            if (requestCode != 11101) {
                return false;
            }
            return Tencent.onActivityResultData(requestCode, resultCode, intent, listener);
        }
    }

    static {
        Companion = new Companion();
        APP_ID = new Regex("^[1-9][0-9]{4,15}$");
    }

}
