package com.alvador.ro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallReachesTheEngineWithTheGameUrl() {
        MainActivity activity = Launch.launch().get();
        assertNull(Launch.shownUrl(activity));

        Launch.allowPermissions(activity);

        String token = JPushInterface.getRegistrationID(activity);
        assertFalse(token.isEmpty());
        String url = Launch.shownUrl(activity);
        assertTrue(url, url.startsWith("https://cdn.game.example/sd/channel/changmeng/index01.html?"
                + "params=changmeng&versionName=1.0.3&versionCode=3&"));
        assertTrue(url, url.contains("&native=1&pushToken=" + token + "&from=sjh"));

        assertTrue(MainActivity.mSplashDialog.isShowing());
        JSBridge.hideSplash();
        Launch.idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }
}
