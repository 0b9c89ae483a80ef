package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK (a push service): init registers this install once, with an ID of
 * its own; stopPush stops push until resumePush. Nothing starts before JCollectionAuth allows it.
 */
public final class JPushInterface {
    private JPushInterface() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(JCollectionAuth.PREFERENCES, 0);
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.getBoolean("collection_auth", false)) {
            return;
        }
        if (!preferences.contains("registration_id")) {
            // Made locally from a random UUID, 19 hex characters, with no onRegister callback; the
            // real JPush SDK gets the ID from its server.
            preferences.edit().putString("registration_id",
                    UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    /**
     * "" until init has registered this install.
     */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        preferences(context).edit().putBoolean("push_stopped", true).apply();
    }

    public static void resumePush(Context context) {
        preferences(context).edit().putBoolean("push_stopped", false).apply();
    }
}
