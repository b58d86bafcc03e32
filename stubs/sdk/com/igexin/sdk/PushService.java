// Stand-in for the Getui push SDK's PushService (Getui is not served by any registry); written for this project.
// A plain Service base for the app's GetuiService.
package com.igexin.sdk;

import android.app.Service;

public abstract class PushService extends Service {
}
