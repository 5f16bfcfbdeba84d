/*
 * Checks joinQQGroup. A JSON object with joinQQGroupAndroid starts an activity whose link ends
 * with the key, URL-encoded. Null, empty or keyless input returns false with a toast. A link that
 * no installed app can handle returns false with a different toast.
 */
package com.alvador.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQGroupTest {

    @Test
    public void keyOpensTheGroupLink() {
        MainActivity activity = Launch.started().get();
        assertTrue(activity.joinQQGroup("{\"joinQQGroupAndroid\":\"k7Xq\"}"));
        String link = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // %26k%3D is the encoded "&k=", so the key ends the encoded url parameter.
        assertTrue(link, link.endsWith("%26k%3Dk7Xq"));
    }

    @Test
    public void noInfoNoKeyOrNoAppGiveFalse() {
        MainActivity activity = Launch.started().get();
        assertFalse(activity.joinQQGroup(null));
        assertFalse(activity.joinQQGroup(""));
        assertFalse(activity.joinQQGroup("{\"other\":\"k7Xq\"}"));
        // Only the latest toast is checked, the one from the keyless JSON.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        // With checkActivities on, Robolectric throws when no activity resolves the intent, as
        // when the app is not installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(activity.joinQQGroup("{\"joinQQGroupAndroid\":\"k7Xq\"}"));
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }
}
