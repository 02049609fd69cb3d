/*
 * Registers the application context when the process starts, so static helpers can reach it. init
 * is public and static so the same registration can also be made from elsewhere.
 */
package startup;

import android.app.Application;
import android.content.Context;

import app.resources.AppContextHolder;

/**
 * The application: installs the application context for the helpers that take none
 * (AppContextHolder, and through it ResourceUtils, AppPrefs, ConfigManager) when the process
 * starts, before any activity reads a setting. Game.init calls init again; that is harmless.
 */
public class AppInitializer extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    public static void init(Context appContext) {
        AppContextHolder.init(appContext);
    }
}
