/*
 * Static helpers for deciding whether the app needs upgrading and for starting an APK download.
 * Version code and name come from the app's private shared preferences when stored there, and
 * otherwise from the package manifest. Values saved with saveVersionCode or saveVersionName
 * therefore override the installed version in checkAppUpgrade. Downloads start by posting the
 * ApkUpdater construction to the main-thread handler.
 */
package com.drareto.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

public class AppUpgradeHelper {

    private static final String CURRENT_APP_VER_CODE = "currentAppVerCode";
    private static final String CURRENT_APP_VER_NAME = "currentAppVerName";

    /**
     * 主线程Handler
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * A full-package update takes precedence over an incremental one. Example: current 5, latest
     * app 6, latest resource 8 gives Update_Full_Package; current 6 with the same latest values
     * gives Update_Increment; current 8 gives Update_None.
     */
    public static EnumAppCheckResult checkAppUpgrade(Context context, int latestAppVersion, int latestResVersion) {

        int currentVersionCode = getVersionCode(context);

        SJHLog.logInfo("当前版本=" + currentVersionCode + "; 最新的App版本=" + latestAppVersion + "; 最新的资源版本=" + latestResVersion);
        
        if (currentVersionCode < latestAppVersion) {
            return EnumAppCheckResult.Update_Full_Package;
        } else if (currentVersionCode < latestResVersion) {
            return EnumAppCheckResult.Update_Increment;
        }
        return EnumAppCheckResult.Update_None;
    }

    /**
     * @param context 应用上下文
     * @param apkUrl apk对应的url地址
     * @param callback apk下载结果，有三种情况：下载失败（或停止下载），下载成功，下载取消
     */
    public static void downloadAndInstallApkByUrl(final Context context, final String apkUrl, final String updateTips, final ValueCallback<EnumAppDownloadResult> callback) {
        SJHLog.logInfo("开始下载： " + apkUrl);
        // An empty URL returns silently and the callback never fires.
        if(apkUrl.isEmpty())
            return;

        // Posting lets ApkUpdater's handler bind to the main looper; the wrapper callback then
        // forwards each result to the caller on that thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                new ApkUpdater(context, apkUrl, updateTips, new ValueCallback<EnumAppDownloadResult>() {
                    @Override
                    public void onReceiveValue(EnumAppDownloadResult result) {
                        callback.onReceiveValue(result);
                    }
                });
            }
        });
    }
    
    /**
     * 获取软件版本号
     *
     * @param context 应用上下文
     * @return 当前应用的版本号
     */
    public static Integer getVersionCode(Context context) {
        // A missing key reads as empty and falls back to the manifest.
        String versionStr = getStringValueFromSharedPrefs(context, CURRENT_APP_VER_CODE);
        if (versionStr.isEmpty()) {
            return getVersionCodeFromManifest(context);
        }

        // saveVersionCode stores String.valueOf(int), so stored values parse; any other text would
        // make Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(versionStr);
    }
    
    /**
     * 获取软件版本名
     *
     * @param context 应用上下文
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        String versionStr = getStringValueFromSharedPrefs(context, CURRENT_APP_VER_NAME);
        if (versionStr.isEmpty()) {
            return getVersionNameFromManifest(context);
        }

        return versionStr;
    }

    /**
     * 保存当前软件版本号
     *
     * @param context 应用上下文
     * @param versionCode  当前软件版本号
     */
    public static void saveVersionCode(Context context, int versionCode) {
        setStringValueToSharedPrefs(context, CURRENT_APP_VER_CODE, String.valueOf(versionCode));
    }

    /**
     * 保存当前软件版本名
     *
     * @param context 应用上下文
     * @param versionName  当前软件版本名
     */
    public static void saveVersionName(Context context, String versionName) {
        setStringValueToSharedPrefs(context, CURRENT_APP_VER_NAME, versionName);
    }

    public static void openLog(boolean isShow){
        SJHLog.setIsShowLog(isShow);
    }

    private static String getStringValueFromSharedPrefs(Context context, String key) {
        // Keys are prefixed with sjh_ in a preferences file named after the package, and the empty
        // default lets callers treat an absent key as unset.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("sjh_" + key, "");
    }

    private static void setStringValueToSharedPrefs(Context context, String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString("sjh_" + key, value);
        // apply writes to disk asynchronously, but the next read in this process already sees the
        // new value.
        editor.apply();
    }

    /**
     * 获取软件版本名
     *
     * @param context 应用上下文
     * @return 当前应用的版本名
     */
    private static String getVersionNameFromManifest(Context context) {
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails, and getVersionName passes it on unchanged.
        return "";
    }

    /**
     * 获取软件版本号
     *
     * @param context 应用上下文
     * @return 当前应用的版本号
     */
    private static Integer getVersionCodeFromManifest(Context context) {
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A zero on lookup failure makes checkAppUpgrade treat any positive latest version as
        // newer.
        return 0;
    }
}
