/*
 * Drives MainActivity through every lifecycle callback and reads Robolectric's captured log to see
 * what was passed on. After a full start, the engine, logging under GameEngine, gets pause, resume
 * and destroy, and the NBSDK tag gets each listed call. Before permissions are granted, neither
 * tag logs anything. runThroughLifecycle is shared, so both tests send exactly the same calls.
 */
package com.alvador.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    private static Set<String> calls(String tag) {
        // Collecting messages into a set ignores order and repeats, since pause and resume run
        // twice.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toSet());
    }

    private static void runThroughLifecycle(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        // A copy of the current configuration with only the orientation switched, so a real change
        // is delivered.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.newIntent(new Intent());
        controller.saveInstanceState(new Bundle());
        activity.onAttachedToWindow();
        activity.onActivityResult(1, 0, null);
        // A second pause-to-resume round after a restart; finish comes before the final destroy,
        // so it is logged too.
        controller.pause().stop().restart().start().resume().windowFocusChanged(true);
        activity.finish();
        controller.pause().stop().destroy();
    }

    @Test
    public void afterInitTheEngineAndNbsdkGetTheLifecycle() {
        ActivityController<MainActivity> controller = Launch.started();
        // Clears the startup logs, so only calls from the run below are counted.
        ShadowLog.clear();
        runThroughLifecycle(controller);
        // An exact match: the engine logs these three messages, spelled as shown, and nothing
        // else.
        assertEquals(Set.of("onPause", "onResume", "onDestory"), calls("GameEngine"));
        // containsAll allows NBSDK to log further messages beyond the listed ones.
        assertTrue(calls("NBSDK").containsAll(List.of("onStart", "onRestart", "onStop", "onPause", "onResume",
                "onDestroy", "onNewIntent", "onConfigurationChanged", "onAttachedToWindow",
                "onWindowFocusChanged", "onSaveInstanceState", "onActivityResult", "finish")));
    }

    @Test
    public void beforeInitNothingIsForwarded() {
        runThroughLifecycle(Launch.launch());
        assertTrue(calls("GameEngine").isEmpty());
        assertTrue(calls("NBSDK").isEmpty());
    }
}
