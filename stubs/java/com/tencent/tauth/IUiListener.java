/*
 * Stand-in for the Tencent QQ SDK: not the vendor's SDK; the listener of a QQ sign-in, user info
 * or share call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
