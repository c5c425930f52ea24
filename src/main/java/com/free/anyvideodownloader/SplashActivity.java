/*
 * Shows the splash layout, then after one second finishes itself and opens MainTabActivity.
 * onDestroy drops the pending post, so leaving the splash early never opens it.
 */
package com.free.anyvideodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.free.anyvideodownloader.ui.MainTabActivity;
import com.lightday.anydownloader.R;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    private final Handler handler = new Handler();

    /**
     * Opens MainTabActivity after one second, unless the splash is destroyed first.
     */
    private void scheduleStart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMain();
            }
        }, 1000L);
    }

    private void startMain() {
        // finish only marks the splash to close after this method returns, so the following
        // startActivity still runs.
        finish();
        startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        scheduleStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
