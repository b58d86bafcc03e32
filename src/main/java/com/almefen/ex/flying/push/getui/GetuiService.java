/*
 * Extends the Getui SDK's PushService and overrides only onBind, which throws
 * UnsupportedOperationException.
 */
package com.almefen.ex.flying.push.getui;

import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushService;

public class GetuiService extends PushService {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
