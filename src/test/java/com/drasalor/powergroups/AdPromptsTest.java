package com.drasalor.powergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdPromptsTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void startApp() {
        // The host creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static AlertDialog promptAfter(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsAskedToLoad() {
        AdView banner = controller.get().findViewById(R.id.adView);
        assertTrue(banner.isLoading());
    }

    @Test
    public void foregroundPromptsFollowTheChoiceMadeInThePreviousOne() {
        AlertDialog first = promptAfter(50);
        assertEquals("Please watch an ad.", title(first));
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(first, DialogInterface.BUTTON_POSITIVE);

        AlertDialog second = promptAfter(70);
        assertEquals("Are you ready for an ad?", title(second));
        assertEquals("Later", second.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(second, DialogInterface.BUTTON_NEGATIVE);

        assertEquals("Please watch an ad.", title(promptAfter(70)));
    }

    @Test
    public void backgroundTimerShowsNoPrompt() {
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().stop();
        assertSame(consent, promptAfter(50));
    }
}
