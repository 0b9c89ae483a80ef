package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the JMLink SDK (a deep-link service): router hands each link, with its query
 * parameters, to the default callback. No deferred link is kept to replay.
 */
public final class JMLinkAPI implements JMLinkInterface {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();
    private JMLinkCallback defaultCallback;

    private JMLinkAPI() {
    }

    public static JMLinkInterface getInstance() {
        return INSTANCE;
    }

    /**
     * In this stub init is empty and router works without it; the real JMLink SDK sets itself up
     * in this call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void registerDefault(JMLinkCallback callback) {
        defaultCallback = callback;
    }

    @Override
    public void replay(ReplayCallback callback) {
        callback.onFailed();
    }

    @Override
    public void router(Uri uri) {
        if (defaultCallback == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        defaultCallback.execute(params, uri);
    }
}
