// Stand-in for the Umeng push SDK's UmengMessageService (Umeng push is not served by any registry); written for this project.
// An IntentService: each Intent started on it (extra "body" = the message JSON, as the SDK sends it) is handed
// to onMessage on the worker thread. Nothing starts it by itself.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
