// Stand-in for NBSDK's helper: no channel SDK is configured, so there is no channel id.
package com.nbsdk.helper;

import android.content.Context;

public class NBUtils {
    public static String getCHID(Context context) {
        return "";
    }
}
