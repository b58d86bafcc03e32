/*
 * Before running the base splash pretreatment, turns on in-app message debug mode and sets
 * LoadingActivity as the message manager's main activity path.
 */
package com.almefen.ex.flying.main;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class SplashTestActivity extends UmengSplashMessageActivity {
    @Override
    public boolean onCustomPretreatment() {
        final InAppMessageManager messageManager = InAppMessageManager.getInstance(this);
        messageManager.setInAppMsgDebugMode(true);
        messageManager.setMainActivityPath("com.almefen.ex.flying.splash.LoadingActivity");
        return super.onCustomPretreatment();
    }
}
