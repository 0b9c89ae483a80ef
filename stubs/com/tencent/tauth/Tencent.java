package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK (a sign-in service). loginServerSide starts the QQ login
 * screen (action LOGIN_ACTION, extras "appid" and "scope") for request code 11101. That screen
 * answers with RESULT_OK and either the extra "response" (JSON text) or "error_code",
 * "error_message" and "error_detail"; onActivityResultData turns the answer into one listener call.
 */
public final class Tencent {
    public static final String LOGIN_ACTION = "com.tencent.tauth.LOGIN";
    private static final int REQUEST_LOGIN = 11101;
    private static volatile boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * deviceModel is ignored in this stub; the real SDK stores it so it need not read the device
     * model itself.
     */
    public static void setIsPermissionGranted(boolean granted, String deviceModel) {
        permissionGranted = granted;
    }

    /**
     * Context and authority are ignored here; the real SDK keeps them for later calls and for
     * sharing files through that provider authority.
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /**
     * 0 once the login screen is started; -1 without the privacy permission, -2 when no login
     * screen is installed.
     */
    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            return -1;
        }
        Intent login = new Intent(LOGIN_ACTION).putExtra("appid", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(login, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            return -2;
        }
        return 0;
    }

    /**
     * False for other request codes, which are left to other handlers.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", 0), data.getStringExtra("error_message"),
                    data.getStringExtra("error_detail")));
        } else {
            String response = data.getStringExtra("response");
            try {
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "Malformed response", response));
            }
        }
        return true;
    }
}
