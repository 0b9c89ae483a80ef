package cn.jiguang.joperate.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the JOperate SDK (an analytics service): logs what it is given under the tag
 * "JOperate" instead of sending it.
 */
public final class JOperateInterface {
    private static final String TAG = "JOperate";

    private JOperateInterface() {
    }

    public static JOperateInterface getInstance(Context context) {
        return new JOperateInterface();
    }

    public void initialize() {
        Log.i(TAG, "initialize");
    }

    public void operationStart() {
        Log.i(TAG, "operationStart");
    }

    public void onEvent(String eventName, JSONObject properties) {
        Log.i(TAG, "onEvent " + eventName + " " + properties);
    }
}
