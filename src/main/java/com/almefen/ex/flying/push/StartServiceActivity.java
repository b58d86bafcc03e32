/*
 * An activity with no UI of its own that starts MyStartService and closes immediately.
 */
package com.almefen.ex.flying.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.almefen.ex.flying.push.services.MyStartService;

public class StartServiceActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("StartServiceActivity","onCreate");
        Intent intent = new Intent(this, MyStartService.class);
        startService(intent);
        // finish is called inside onCreate, so the activity closes right after the service start
        // is requested.
        finish();
    }
}
