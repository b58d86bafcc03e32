// Stand-in for the Umeng push SDK's IUmengRegisterCallback (Umeng push is not served by any registry); written for this project.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
