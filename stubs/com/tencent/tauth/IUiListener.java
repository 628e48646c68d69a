// Stand-in for the Tencent QQ SDK's IUiListener; not the real SDK.
package com.tencent.tauth;

/** The outcome of a QQ request: a JSON answer, an error or a cancel. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
