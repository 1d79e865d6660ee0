/*
 * Reads manifest meta-data for the current activity or for the whole application, and the app's
 * version name, through the PackageManager. Each lookup falls back to a fixed default instead of
 * throwing when the package or component is not found or the meta-data bundle is absent.
 */
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    /**
     * ctx must be an Activity, because its component name picks which activity's meta-data is
     * read. The result is "" when the lookup fails or the activity has no meta-data. It is null
     * when the bundle exists but lacks the key, since Bundle.getString returns null for a missing
     * mapping.
     */
    public static String getActivityStringMeta(Context ctx, String key) {
        String ret = "";
        try {
            ActivityInfo appInfo = ctx.getPackageManager()
                    .getActivityInfo(((Activity) ctx).getComponentName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                ret = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * A missing key, a missing bundle and a failed lookup all give false, so a false result cannot
     * be told apart from an absent entry.
     */
    public static boolean getActivityBooleanMeta(Context ctx, String key) {
        boolean ret = false;
        try {
            ActivityInfo appInfo = ctx.getPackageManager()
                    .getActivityInfo(((Activity) ctx).getComponentName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                ret = appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Works with any Context, because it finds the application entry by the context's own package
     * name. The "" versus null split of the activity variant applies here too.
     */
    public static String getApplicationStringMeta(Context ctx, String key) {
        String ret = "";
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                ret = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static boolean getApplicationBooleanMeta(Context ctx, String key) {
        boolean ret = false;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                ret = appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Treats versionName as a decimal number, so "2.5" gives 2.5. A value such as "1.2.3" fails to
     * parse, and the method then returns 1.0.
     */
    public static double getVersionName(Context ctx) {
        double ret = 1.0;
        try {
            PackageInfo info = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            String versionName = info.versionName;
            ret = Double.parseDouble(versionName);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
