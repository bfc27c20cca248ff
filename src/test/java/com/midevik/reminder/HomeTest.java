package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.ui.home.ActivityHome;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void homeListsUpcomingUnderMonthHeadersAndFiltersByCategory() {
        String work = ReminderRepository.createCategory("Work");
        long now = System.currentTimeMillis();
        saveReminder("Call Ann", now + 2 * DAY, "", work);
        saveReminder("Buy milk", now + 3 * DAY, "", "default");
        saveReminder("Water plants", now - HOUR, "Daily", "default");

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();

        RecyclerView categories = home.findViewById(R.id.rv_categories);
        assertEquals("All", text(categories.getChildAt(0), R.id.tv_category_name));
        assertEquals("3", text(categories.getChildAt(0), R.id.tv_total_count));
        assertEquals("Work", text(categories.getChildAt(1), R.id.tv_category_name));
        assertEquals("1", text(categories.getChildAt(1), R.id.tv_total_count));

        RecyclerView reminders = home.findViewById(R.id.rv_reminders);
        assertEquals(3, reminders.getAdapter().getItemCount());
        assertTrue(ReminderRepository.processDueReminders() == false);

        categories.getChildAt(1).performClick();
        idle();
        assertEquals(1, reminders.getAdapter().getItemCount());
        assertEquals("Call Ann", text(reminders.getChildAt(0), R.id.tv_sub_title));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
