package cn.jiguang.api.utils;

import android.content.Context;

/**
 * Stand-in for the Jiguang SDK (a push, analytics and deep-link service): whether the SDKs may
 * collect data, stored for this install; JPushInterface.init starts nothing without it.
 */
public final class JCollectionAuth {
    public static final String PREFERENCES = "jiguang_stand_in";

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFERENCES, 0).edit().putBoolean("collection_auth", auth).apply();
    }
}
