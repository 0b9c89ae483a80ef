package com.tencent.tauth;

/** Stand-in for the Tencent open SDK (a sign-in service): how a login ends. */
public interface IUiListener {
    void onCancel();

    void onComplete(Object response);

    void onError(UiError error);

    void onWarning(int code);
}
