/*
 * Boots the home activity under Robolectric with billing bound, runs the main looper until its
 * queued work is done, then prints the toolbar title, both tab labels, each attached drawer
 * category row and each attached reminder row. When there are no reminder rows it prints the
 * empty-list text instead. connectBilling is also called by AppTest before every test, so the
 * activity can bind billing there too.
 */
package com.midevik.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.a.a.a.BillingServiceStandIn;
import com.midevik.reminder.ui.home.ActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, and prints what the home screen shows. Run with
 * the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Hands the Play billing stand-in to the host for the billing intent. */
    public static BillingServiceStandIn connectBilling() {
        // The instance is returned so callers can keep hold of the service the app binds to.
        BillingServiceStandIn billing = new BillingServiceStandIn();
        // The bind resolves only when both the action and the package of the app's intent match
        // this one; otherwise the activity finds no service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return billing;
    }

    @Test
    public void start() {
        // Must run before the activity is built, since the binding is looked up while the activity
        // starts.
        connectBilling();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Runs the work the activity posted to the main looper; without it the lists may still be
        // unbound.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle() + " ==");
        System.out.println("Tabs: " + text(home, R.id.tv_home) + " | " + text(home, R.id.tv_completed));
        System.out.println("Categories:");
        RecyclerView categories = home.findViewById(R.id.rv_categories);
        // Only rows currently attached are read, so a long list prints just the rows laid out on
        // screen.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            System.out.println("  " + text(row, R.id.tv_category_name) + " (" + text(row, R.id.tv_total_count) + ")");
        }
        View list = home.findViewById(R.id.fl_home);
        RecyclerView reminders = list.findViewById(R.id.rv_reminders);
        if (reminders.getChildCount() == 0) {
            System.out.println(text(list, R.id.tv_empty));
        }
        for (int i = 0; i < reminders.getChildCount(); i++) {
            View row = reminders.getChildAt(i);
            System.out.println("  " + text(row, R.id.tv_day) + " " + text(row, R.id.tv_time) + " "
                    + text(row, R.id.tv_am_pm) + "  " + text(row, R.id.tv_sub_title));
        }
    }

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException.
     */
    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    /**
     * Same lookup through the activity, searching its whole view tree.
     */
    private static CharSequence text(ActivityHome home, int id) {
        return ((TextView) home.findViewById(id)).getText();
    }
}
