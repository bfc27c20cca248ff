/*
 * Drives the home screen through the ad-removal purchase flow with Robolectric. It reads the
 * stored purchase status through PrefsHelper and flips the shared billing fake from AppTest. Each
 * start() builds a fresh ActivityHome and drains pending work, so the status one instance writes
 * is visible to the next. The single test runs in order: the unpaid state, a purchase attempt, a
 * restart, then a restart after ownership is reported.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.ui.home.ActivityHome;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PurchaseTest extends AppTest {

    @Test
    public void unpaidShowsRemoveAdsAndHiddenBannersUntilAdRemovalIsOwned() {
        ActivityHome home = start();
        // The fallback of 1 applies only when the key is absent, so reading 2 proves the activity
        // stored a status while starting.
        assertEquals(2, PrefsHelper.getInt("key_purchase_status", 1));
        assertTrue(removeAds(home).isVisible());
        LinearLayout top = home.findViewById(R.id.ll_ad_home_top);
        LinearLayout bottom = home.findViewById(R.id.ll_ad_home_bottom);
        assertEquals(0, top.getChildCount());
        assertEquals(1, bottom.getChildCount());
        assertTrue(bottom.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, bottom.getChildAt(0).getVisibility());

        // Counting bound connections before the click lets the check below show that the purchase
        // attempt binds exactly one new service and does not launch an activity.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        shadowOf(home).clickMenuItem(R.id.action_remove_ads);
        idle();
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(2, PrefsHelper.getInt("key_purchase_status", 1));

        ActivityHome second = start();
        assertEquals(2, PrefsHelper.getInt("key_purchase_status", 1));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_ad_home_bottom).getVisibility());

        // Ownership takes effect on the next start: the status moves to 3, both ad containers are
        // hidden and the menu item disappears.
        billing.setAdRemovalOwned(true);
        ActivityHome owner = start();
        assertEquals(3, PrefsHelper.getInt("key_purchase_status", 1));
        assertEquals(View.GONE, owner.findViewById(R.id.ll_ad_home_top).getVisibility());
        assertEquals(View.GONE, owner.findViewById(R.id.ll_ad_home_bottom).getVisibility());
        assertFalse(removeAds(owner).isVisible());
    }

    private static MenuItem removeAds(ActivityHome home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_remove_ads);
    }

    /**
     * idle() after setup runs queued work, so views and the stored status reflect a finished
     * start.
     */
    private static ActivityHome start() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        return home;
    }
}
