// Stand-in for the platform SDK's helper, a working replacement: the device's platform facts as
// JSON text, with the device's ANDROID_ID as "deviceId".
package com.alvador.fengniao.sdk.framework;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolSdkHelper {
    public static String getPlatformInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
