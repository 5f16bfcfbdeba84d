/*
 * Checks the app's start. Before permissions are granted there is no engine view. Once they are,
 * the push registration id ends up in the game URL the engine shows, and JSBridge closes the
 * splash. The second test starts from a stored empty id and checks that the engine view is added
 * exactly once and still carries the real id.
 */
package com.alvador.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallReachesTheEngineWithTheGameUrl() {
        MainActivity activity = Launch.launch().get();
        // Without granted permissions the content view has no child yet.
        assertNull(Launch.shownUrl(activity));

        Launch.allowPermissions(activity);

        String token = JPushInterface.getRegistrationID(activity);
        // A non-empty id shows that the push SDK registered while the app started.
        assertFalse(token.isEmpty());
        String url = Launch.shownUrl(activity);
        // The game page comes first, followed by the channel params and the app's version name and
        // code, in that order.
        assertTrue(url, url.startsWith("https://cdn.game.example/sd/channel/changmeng/index01.html?"
                + "params=changmeng&versionName=1.0.3&versionCode=3&"));
        assertTrue(url, url.contains("&native=1&pushToken=" + token + "&from=sjh"));

        assertTrue(MainActivity.mSplashDialog.isShowing());
        // hideSplash only posts the dismiss to the UI thread, so the looper must run before the
        // splash is checked again.
        JSBridge.hideSplash();
        Launch.idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void anEmptyStoredRegistrationIdWaitsForRegistrationAndBuildsTheEngineOnce() {
        // An id read back from storage is a string object of its own, even when it is empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("registration_id", new String()).commit();
        MainActivity activity = Launch.launch().get();
        // A one-element array, so the anonymous listener can count into it.
        int[] engineViews = {0};
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        engineViews[0]++;
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        Launch.allowPermissions(activity);

        // One added child means the engine was built only after registration, not a second time
        // for the empty stored id.
        assertEquals(1, engineViews[0]);
        // The id read now is the one made after the empty stored value, and the URL must carry
        // that one.
        assertTrue(Launch.shownUrl(activity).contains("&pushToken=" + JPushInterface.getRegistrationID(activity) + "&"));
    }
}
