// Stand-in for the Tencent QQ SDK's IUiListener (the QQ SDK is not served by any registry); written for this project.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
