// Stand-in for the Umeng in-app message SDK's splash-message screen (Umeng in-app is not served by any registry); written for this project.
// No splash message is ever shown: after onCustomPretreatment it opens the main activity path and finishes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onCustomPretreatment()) {
            String path = InAppMessageManager.getInstance(this).getMainActivityPath();
            if (path != null) {
                startActivity(new Intent().setClassName(this, path));
            }
        }
        finish();
    }

    /**
     * Return true when the subclass handles the start itself.
     */
    public boolean onCustomPretreatment() {
        return false;
    }
}
