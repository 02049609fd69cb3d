/*
 * Keeps one static context for code that has none passed in. getContext returns null until init
 * has run.
 */
package app.resources;

import android.content.Context;

/**
 * Holds the application context for the classes that read resources, preferences or files without
 * being given a context. Set once at start-up by startup.AppInitializer.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context appContext) {
        // Falls back to the given context only when that context has no application context.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }
}
