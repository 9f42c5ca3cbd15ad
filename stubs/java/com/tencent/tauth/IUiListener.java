// Stand-in for the Tencent QQ SDK's IUiListener: how a QQ request reports its end.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
