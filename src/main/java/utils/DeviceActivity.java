/*
 * A static slot for one activity; init replaces whatever was there, and the slot is null until
 * init is called.
 */
package utils;

import android.app.Activity;

/**
 * Holds the activity that the device queries run for.
 */
public class DeviceActivity {
    public static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
