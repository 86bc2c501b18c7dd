/*
 * Robolectric tests of ReviewActivity's back handling. They expect the review flow to launch only
 * once the review request has succeeded, signalled by the "init" toast. They also expect back to
 * reach the dispatcher once and the activity to finish either way.
 */
package com.drasalor.powergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.activity.OnBackPressedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    @Test
    public void backLaunchesTheFlowOnceTheRequestHasSucceeded() {
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("init"));

        activity.onBackPressed();
        assertEquals("Launching Flow", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsHandledOnceWhenTheFlowIsLaunched() {
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // A one-element array lets the anonymous callback change the count.
        int[] handled = {0};
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handled[0]++;
            }
        });

        activity.onBackPressed();
        assertEquals("Launching Flow", ShadowToast.getTextOfLatestToast());
        // The dispatcher calls only the most recently added enabled callback, so a count of 1
        // shows that back reached it once while the flow still launched.
        assertEquals(1, handled[0]);
    }

    @Test
    public void backBeforeTheRequestHasSucceededLaunchesNoFlow() {
        // With create() alone, the activity is never started or resumed, so the request has not
        // succeeded.
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).create().get();

        activity.onBackPressed();
        assertFalse(ShadowToast.showedToast("Launching Flow"));
        assertTrue(activity.isFinishing());
    }
}
