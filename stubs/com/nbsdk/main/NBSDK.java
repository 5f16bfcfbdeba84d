// Stand-in for NBSDK, the channel's sign-in/billing SDK: each lifecycle call is only logged.
package com.nbsdk.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class NBSDK {
    private static final NBSDK s_instance = new NBSDK();

    public static NBSDK getInstance() {
        return s_instance;
    }

    private void log(String call) {
        Log.i("NBSDK", call);
    }

    public void onStart() { log("onStart"); }

    public void onRestart() { log("onRestart"); }

    public void onStop() { log("onStop"); }

    public void onPause() { log("onPause"); }

    public void onResume() { log("onResume"); }

    public void onDestroy() { log("onDestroy"); }

    public void onNewIntent(Intent intent) { log("onNewIntent"); }

    public void onConfigurationChanged(Configuration newConfig) { log("onConfigurationChanged"); }

    public void onAttachedToWindow() { log("onAttachedToWindow"); }

    public void onWindowFocusChanged(boolean hasFocus) { log("onWindowFocusChanged"); }

    public void onSaveInstanceState(Bundle bundle) { log("onSaveInstanceState"); }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) { log("onActivityResult"); }

    public void finish() { log("finish"); }
}
