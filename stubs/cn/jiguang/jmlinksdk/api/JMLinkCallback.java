package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

/** Stand-in for the JMLink SDK (a deep-link service): gets a routed link and its parameters. */
public interface JMLinkCallback {
    void execute(Map<String, String> params, Uri uri);
}
