/*
 * Robolectric test of the splash screen. It expects a full-screen header and footer, and for
 * MainActivity to start and the splash to finish when the two-second time-out ends, but not
 * before.
 */
package com.drasalor.powergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void showsTheTextsFullScreenThenOpensMainActivityAfterTheTimeOut() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash view is the first child of the window's content frame, and its children are
        // the header and then the footer.
        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Powerfriends for Snap", ((TextView) splash.getChildAt(0)).getText().toString());
        assertEquals("(C) Appmaker 2020", ((TextView) splash.getChildAt(1)).getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // At 1900 ms, 100 ms before the time-out, nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Another 100 ms brings the clock to 2000 ms, which runs the delayed start of
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
