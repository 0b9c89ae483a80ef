package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the JMLink SDK (a deep-link service). */
public interface JMLinkInterface {
    void init(Context context);

    void registerDefault(JMLinkCallback callback);

    void replay(ReplayCallback callback);

    void router(Uri uri);
}
