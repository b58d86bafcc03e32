// Stand-in for the Umeng in-app message SDK's close callback (Umeng push/in-app is not served by any registry); written for this project.
// The method name is the SDK's own spelling.
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {

    void onColse();
}
