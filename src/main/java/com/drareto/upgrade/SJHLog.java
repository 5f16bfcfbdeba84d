/*
 * Logs under one tag at info or error level, behind a static switch that stays on until
 * setIsShowLog(false).
 */
package com.drareto.upgrade;

import android.util.Log;

public class SJHLog {

    private static final String TAG = "SJHUpgrade";
    private static boolean s_isShowLog = true;

    public static void setIsShowLog(boolean isShow) {
        s_isShowLog = isShow;
    }

    public static void logInfo(String msg) {
        if (s_isShowLog)
            Log.i(TAG, "" + msg);
    }

    public static void logError(String msg) {
        if (s_isShowLog)
            Log.e(TAG, "" + msg);
    }
}
