/*
 * Launch screen that opens the real entry activity. In onCreate it sets a fullscreen window
 * without a title bar, and each onResume posts a LaunchRunnable to a new main-thread Handler. The
 * runnable picks MPMainActivity in standalone multiplayer mode and MainActivity otherwise,
 * forwards the incoming intent's extras and data, starts that activity and finishes. onPause
 * removes the pending runnable, so a pause before it runs cancels that launch and the next resume
 * posts a fresh one.
 */
package com.telvevel.logocore.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.multiplayer.MPMainActivity;

import util.Logger;

public class SplashActivity extends androidx.fragment.app.FragmentActivity {

    private Handler handler;
    private Runnable launchRunnable;
    private class LaunchRunnable implements Runnable{

        @Override
        public void run() {
            Class launchClass = MainActivity.class;
            if (ConfigManager.getInstance().isMultiplayerStandaloneMode()){
                launchClass = MPMainActivity.class;
            }
            Intent intent = new Intent(SplashActivity.this, launchClass);
            // a tapped notification's match data, or an opened invite link, goes on to the game host
            intent.putExtras(getIntent());
            intent.setData(getIntent().getData());
            // If the target is already in the task, the activities above it are cleared and that
            // instance gets the intent through onNewIntent instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("TestLaunchMode", "SplashActivity onCreate " + this);
        Logger.info("TestLaunchMode", "SplashActivity task id: " + getTaskId());
        // The title feature has to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //test launch mode.
        Logger.info("TestLaunchMode", "SplashActivity onDestroy " + this);
        Logger.info("TestLaunchMode", "SplashActivity A task id: " + getTaskId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // handler and launchRunnable are set in onResume, which always runs before onPause.
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //test launch mode
        Logger.info("TestLaunchMode", "SplashActivity onResume " + this);
        Logger.info("TestLaunchMode", "SplashActivity A task id: " + getTaskId());
        handler = new Handler();
        launchRunnable = new LaunchRunnable();
        handler.post(launchRunnable);
    }
    
    
}
