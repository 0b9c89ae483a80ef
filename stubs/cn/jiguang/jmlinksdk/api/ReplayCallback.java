package cn.jiguang.jmlinksdk.api;

/** Stand-in for the JMLink SDK (a deep-link service): the outcome of a replay. */
public interface ReplayCallback {
    void onSuccess();

    void onFailed();
}
