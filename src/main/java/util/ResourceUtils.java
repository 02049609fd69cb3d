/*
 * Static lookups that fetch the application context from AppContextHolder on every call. They work
 * only once that holder has a context, and they keep no context of their own.
 */
package util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.resources.AppContextHolder;

/**
 * Reads the app's resources through the application context held by AppContextHolder, for code
 * that has no context at hand.
 */
public class ResourceUtils {

    public static Resources getResources() {
        return AppContextHolder.getContext().getResources();
    }

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppContextHolder.getContext(), colorResId);
    }

    /**
     * Returns pixels for the current display as a float, e.g. an 8dp dimension on a density-2
     * screen gives 16.0.
     */
    public static float getDimension(int dimenResId) {
        return getResources().getDimension(dimenResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(AppContextHolder.getContext(), drawableResId);
    }

    /**
     * The true argument resolves references first. The resource must hold a float value, since
     * TypedValue.getFloat reinterprets the stored data as one.
     */
    public static float getFloat(int resId) {
        TypedValue value = new TypedValue();
        getResources().getValue(resId, value, true);
        return value.getFloat();
    }

    public static int getInteger(int resId) {
        return getResources().getInteger(resId);
    }

    public static boolean getBoolean(int boolResId) {
        return getResources().getBoolean(boolResId);
    }

    /**
     * Identical to getBoolean.
     */
    public static boolean isEnabled(int boolResId) {
        return getBoolean(boolResId);
    }

    /**
     * Returns 0 when the app has no resource of that name and type.
     */
    public static int getIdentifier(String name, String defType) {
        return getResources().getIdentifier(name, defType, AppContextHolder.getContext().getPackageName());
    }

    /**
     * The caller owns the returned TypedArray and should recycle it once read.
     */
    public static TypedArray obtainTypedArray(int arrayResId) {
        return getResources().obtainTypedArray(arrayResId);
    }
}
