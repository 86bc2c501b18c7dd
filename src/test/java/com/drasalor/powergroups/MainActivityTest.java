/*
 * Robolectric tests of the main screen. They check that two tabs are wired to the view pager and
 * that the consent dialog appears at start. They also check that a failed ping stacks an offline
 * dialog on top of it. The ping host is read from a system property, which one test empties and
 * then restores.
 */
package com.drasalor.powergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsShowBothSectionsAndSelectTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Both tab titles come from the adapter's string resources.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Tab 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Tab 2", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        // Idling runs the pending fragment transaction, so the selected page has a view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager viewPager = activity.findViewById(R.id.view_pager);
        assertEquals(1, viewPager.getCurrentItem());
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // The page at position 1 shows section 2 because getItem adds one, and its view is a bare
        // TextView.
        assertEquals("Section 2", ((TextView) page.getView()).getText().toString());
    }

    @Test
    public void onlineStartShowsTheConsentDialogThatOnlyAcceptDismisses() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the ping host at its reachable value, only the consent dialog is expected.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog consent = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Privacy notice: Accept the consents", shadowOf(consent).getTitle().toString());
        // A dialog that is not cancelable ignores back presses and outside touches, so only a
        // button can close it.
        assertFalse(shadowOf(consent).isCancelable());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
    }

    @Test
    public void failedPingShowsTheCancelableOfflineDialogOverTheConsent() throws InterruptedException {
        // With no host to reach, ping exits non-zero.
        System.setProperty("powergroups.ping.host", "");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The ping result arrives in real time, not on the looper's clock. The loop therefore
            // sleeps up to 100 × 100 ms, about 10 s, and drains the looper each time until a
            // second dialog shows.
            for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().size() < 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restoring the loopback host keeps later tests in the same JVM online.
            System.setProperty("powergroups.ping.host", "127.0.0.1");
        }
        assertEquals("Privacy notice: Accept the consents",
                shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getTitle().toString());
        AlertDialog offline = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("You're not connected to the internet!", shadowOf(offline).getTitle().toString());
        assertEquals("Close App", offline.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // With the positive button gone, Close App is the only button left.
        assertEquals(View.GONE, offline.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Unlike the consent dialog, this one can be dismissed with back.
        assertTrue(shadowOf(offline).isCancelable());
    }
}
