package com.calmevel.android.swellpro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calmevel.android.swellpross.R;

/**
 * One-key takeoff: the button asks the screen to arm; the screen closes this once armed.
 */
public class UnlockDialogActivity extends Activity {
    private static final long TIMEOUT_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent("jiyi_check_action"));
            finish();
        }
    };
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        findViewById(R.id.bt_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the wait for the close starts again from the press
                handler.removeCallbacks(timeout);
                handler.postDelayed(timeout, TIMEOUT_MS);
                sendBroadcast(new Intent("jiyi_unlock_action"));
            }
        });
        registerReceiver(closeReceiver, new IntentFilter("jiyi_close_action"));
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
