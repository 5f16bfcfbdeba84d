/*
 * Closes the splash from any thread: hideSplash posts the dismiss onto the UI thread of
 * mMainActivity, which must be set first.
 */
package com.alvador.ro;

/**
 * Calls that the game makes through the engine.
 */
public class JSBridge {
    public static MainActivity mMainActivity = null;

    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismiss();
            }
        });
    }
}
