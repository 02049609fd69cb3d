package config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telvevel.logocore.models.user.User;

import app.resources.AppContextHolder;
import util.ResourceUtils;

/**
 * What the app-info dialog shows and sends with a support e-mail: app name, version, the
 * optional copyright and licence texts (string resources "copyright" and "license_info") and the
 * user id.
 */
public class AppInfo {

    private final String appName;
    private final String versionName;
    private final int versionCode;
    private final String copyright;
    private final String licenseInfo;
    private final String userId;

    public AppInfo(AppConfig config, User user) {
        Context context = AppContextHolder.getContext();
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A version name that cannot be read stays null and prints as "null" in toString.
            version = null;
        }
        versionName = version;
        // Taken from AppConfig, so it is 0 unless init has run with readable package info.
        versionCode = config.getVersionCode();
        copyright = optionalString("copyright");
        licenseInfo = optionalString("license_info");
        // The user id is read once here; later changes to the user are not reflected.
        userId = user.getId();
    }

    private static String optionalString(String name) {
        // An identifier of 0 means the resource does not exist, which gives null rather than an
        // error.
        int id = ResourceUtils.getIdentifier(name, "string");
        return id == 0 ? null : ResourceUtils.getString(id);
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getLicenseInfo() {
        return licenseInfo;
    }

    @Override
    public String toString() {
        return "App: " + appName + "\n"
                + "Version: " + versionName + " (" + versionCode + ")\n"
                + "User: " + userId + "\n"
                + (copyright != null ? "Copyright: " + copyright + "\n" : "")
                + (licenseInfo != null ? "License: " + licenseInfo + "\n" : "");
    }
}
