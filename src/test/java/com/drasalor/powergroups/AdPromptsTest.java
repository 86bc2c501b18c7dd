/*
 * Robolectric tests of the ad prompts that MainActivity raises on a timer. Each test starts from a
 * reset process lifecycle and a main screen driven to resumed. It then moves the main looper's
 * clock forward with promptAfter and checks the newest alert dialog. The tests cover the banner's
 * load request, prompts that repeat while no ad has been shown, no prompt from a destroyed screen,
 * and no prompt while the app is in the background.
 */
package com.drasalor.powergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdPromptsTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void startApp() {
        // ProcessLifecycleOwner is one object for the whole run: give it back a new process's
        // counts. Then the host creates the manifest's providers; Robolectric leaves that to the test.
        Object owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // setup() runs create, start and resume, so the process owner sees one started and resumed
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static AlertDialog promptAfter(long seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then, so
        // delayed prompts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // This may return an older dialog, such as the consent one, when no new prompt appeared;
        // backgroundTimerShowsNoPrompt relies on that.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Draining the looper runs any work the click handler posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsAskedToLoad() {
        AdView banner = controller.get().findViewById(R.id.adView);
        // isLoading is true once loadAd has been called and the request has not finished.
        assertTrue(banner.isLoading());
    }

    @Test
    public void foregroundPromptAsksAgainWhileNoAdHasBeenShown() {
        AlertDialog first = promptAfter(50);
        assertEquals("Please watch an ad.", title(first));
        // A GONE negative button means the first prompt has no "Later" choice.
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // No ad fills here, so Show an Ad shows none and the next prompt offers no "Later".
        click(first, DialogInterface.BUTTON_POSITIVE);

        // The second prompt is due after 50 + 70 = 120 seconds in all, and it must be a new dialog
        // object.
        AlertDialog second = promptAfter(70);
        assertNotSame(first, second);
        assertEquals("Please watch an ad.", title(second));
    }

    @Test
    public void closedActivityShowsNoMorePrompts() {
        // A second main screen keeps the app in the foreground after the first one closes.
        Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().finish();
        controller.pause().stop().destroy();
        // The baseline counts every dialog shown so far, including both screens' consent dialogs.
        int shown = ShadowDialog.getShownDialogs().size();
        promptAfter(50);
        // Exactly one more dialog is expected, from the still-open second screen and none from the
        // destroyed one.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The destroyed screen's timer must not end in an error toast.
        assertFalse(ShadowToast.showedToast("Error"));
    }

    @Test
    public void backgroundTimerShowsNoPrompt() {
        // Right after start-up, the latest dialog is the consent one.
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().stop();
        // The same object returned after 50 seconds means no prompt appeared while stopped.
        assertSame(consent, promptAfter(50));
    }
}
