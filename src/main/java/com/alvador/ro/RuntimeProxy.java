/*
 * Gives the engine's plugin interface an Init that only logs the host activity's package name and
 * always reports success.
 */
package com.alvador.ro;

import android.app.Activity;
import android.util.Log;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's link back to the activity that hosts it.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    /**
     * Set once by the constructor; Init dereferences it, so a null activity fails there.
     */
    private Activity mActivity = null;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean Init() {
        Log.i("RuntimeProxy", "Init " + mActivity.getPackageName());
        return true;
    }
}
