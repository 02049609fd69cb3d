/*
 * Decides whether to show an update dialog and builds it. A fluent chain of setters fills in the
 * versions, texts and target package, and check compares the installed version code against them.
 * A forced dialog cannot be cancelled and has no Later button. An optional dialog's Later button
 * records the latest version so that the same version is not offered again. A static weak
 * reference to the last dialog keeps a second dialog from opening over one still showing.
 */
package update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import config.AppConfig;
import market.MarketHelper;

/**
 * Compares the installed version code with the configured ones. Below the minimum, or on a bad
 * version (comma-separated codes), a forced update dialog shows; below the latest, an optional one
 * that the player may put off for that version. Zero versions check nothing, and an update dialog
 * already on screen is not stacked. The button opens the store page of the target package.
 */
public class UpdateChecker {
    private static final String PREFS = "update";
    private static final String DISMISSED_VERSION = "dismissed_version";
    /**
     * Static, so it is shared by every checker; weak, so it never keeps a closed dialog or its
     * activity alive.
     */
    private static WeakReference<AlertDialog> shown = new WeakReference<AlertDialog>(null);

    private int minVersion;
    private int latestVersion;
    private String targetPackage;
    private String title;
    private String message;
    private String badVersions;
    private String changeLog;
    private boolean hasChangeLog;

    public UpdateChecker setVersions(int minVersion, int latestVersion) {
        this.minVersion = minVersion;
        this.latestVersion = latestVersion;
        return this;
    }

    public UpdateChecker setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
        return this;
    }

    public UpdateChecker setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateChecker setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateChecker setBadVersions(String badVersions) {
        this.badVersions = badVersions;
        return this;
    }

    public UpdateChecker setChangeLog(String changeLog, boolean hasChangeLog) {
        this.changeLog = changeLog;
        this.hasChangeLog = hasChangeLog;
        return this;
    }

    /**
     * With badVersions "101, 105" and an installed version of 105, the trimmed entry "105" matches
     * and the update is forced.
     */
    private boolean isBadVersion(int version) {
        if (TextUtils.isEmpty(badVersions)) {
            return false;
        }
        for (String bad : badVersions.split(",")) {
            if (bad.trim().equals(String.valueOf(version))) {
                return true;
            }
        }
        return false;
    }

    public void check(Context context) {
        if (context == null) {
            return;
        }
        int installed = AppConfig.getInstance().getVersionCode();
        // With minVersion 120 and an installed version of 118, the update is forced; a minVersion
        // of 0 never forces one.
        boolean forced = (minVersion > 0 && installed < minVersion) || isBadVersion(installed);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The Later choice applies to one latest version only: after Later at latest 130, setting
        // latest to 131 offers the dialog again.
        boolean optional = latestVersion > 0 && installed < latestVersion && prefs.getInt(DISMISSED_VERSION, 0) != latestVersion;
        AlertDialog current = shown.get();
        // Any update dialog still showing also holds back a forced one.
        if ((!forced && !optional) || (current != null && current.isShowing())) {
            return;
        }

        String text = TextUtils.isEmpty(message) ? context.getString(com.telvevel.logocore.R.string.update_dialog_message) : message;
        // The change log is appended after a blank line only when both the flag is set and the
        // text is non-empty.
        if (hasChangeLog && !TextUtils.isEmpty(changeLog)) {
            text += "\n\n" + changeLog;
        }
        String target = TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(com.telvevel.logocore.R.string.update_dialog_title) : title)
                .setMessage(text)
                .setCancelable(!forced)
                .setPositiveButton(com.telvevel.logocore.R.string.update_app, (dialog, which) -> {
                    // Opens the store page only when the context implements MarketHelper.Provider;
                    // otherwise the button just closes the dialog.
                    if (context instanceof MarketHelper.Provider) {
                        ((MarketHelper.Provider) context).getMarketHelper().openStorePage(context, target);
                    }
                });
        if (!forced) {
            builder.setNegativeButton(com.telvevel.logocore.R.string.dialog_later,
                    (dialog, which) -> prefs.edit().putInt(DISMISSED_VERSION, latestVersion).apply());
        }
        shown = new WeakReference<AlertDialog>(builder.show());
    }
}
