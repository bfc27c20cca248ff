/*
 * Drives ActivityHome under Robolectric and checks what its lists, drawer, dialogs, toasts and
 * started intents show after each user step. Each test seeds data through ReminderRepository,
 * starts a fresh activity with home(), clicks or long-clicks views, chooses from the latest list
 * dialog with pick(), and then reads the results. notes() binds every adapter position into an
 * off-screen holder, so checks cover all loaded items, while categories() reads only the drawer
 * rows laid out on screen. saveDone is also used by ListRulesTest.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midevik.reminder.adapter.ReminderListAdapter;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.ui.home.ActivityHome;
import com.midevik.reminder.ui.reminder.ActivityAddEditReminder;
import com.midevik.reminder.util.sticky.StickyHeaderAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void upcomingPagesByTwentyUnderMonthHeaders() {
        // first is the 3rd of the month two months ahead, keeping the current time of day; second
        // is one month after it.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, 2);
        first.set(Calendar.DAY_OF_MONTH, 3);
        Calendar second = (Calendar) first.clone();
        second.add(Calendar.MONTH, 1);
        // Saved from R24 down to R0, so the list order checks sorting by time, not by insertion;
        // R0–R11 fall in the first month and R12–R24 in the second, each i minutes past its base.
        for (int i = 24; i >= 0; i--) {
            saveReminder("R" + i, (i < 12 ? first : second).getTimeInMillis() + i * MINUTE, "", "default");
        }

        RecyclerView list = rows(home());
        ReminderListAdapter adapter = (ReminderListAdapter) list.getAdapter();
        // The first page holds 20 items, R0 to R19.
        assertEquals(20, adapter.getItemCount());
        assertEquals("R0", notes(list).get(0));
        assertEquals("R19", notes(list).get(19));
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Only the first row of a month group draws a header, so row 0 has a top decoration and
        // row 1, in the same month, has none.
        assertTrue(layout.getTopDecorationHeight(list.getChildAt(0)) > 0);
        assertEquals(0, layout.getTopDecorationHeight(list.getChildAt(1)));

        // A one-element array lets the anonymous observer write the count back.
        final int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = itemCount;
            }
        });
        // Scrolling past the end loads the next page: the last 5 reminders arrive in a single
        // insert, for 25 in all.
        list.scrollBy(0, 100_000);
        assertEquals(25, adapter.getItemCount());
        assertEquals(5, inserted[0]);
        list.scrollBy(0, 100_000);
        // A second scroll brings the end into view; the last attached row is R24.
        assertEquals("R24", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_sub_title));
        assertEquals(month(first), header(list, 11));
        // R11 is the last of the first month and R12 the first of the second, so their header ids
        // differ; R19 and R20 straddle the page boundary but share a month, so their ids match.
        assertNotEquals(adapter.getHeaderId(11), adapter.getHeaderId(12));
        assertEquals(adapter.getHeaderId(19), adapter.getHeaderId(20));
        assertEquals(month(second), header(list, 24));
    }

    @Test
    public void startRollsDueRepeatForwardAndDrawerFiltersBothTabs() {
        // Work holds one upcoming reminder; default holds another plus a Daily one due an hour
        // ago; each category has one completed reminder.
        String work = ReminderRepository.createCategory("Work");
        long now = System.currentTimeMillis();
        saveReminder("Call Ann", now + 2 * DAY, "", work);
        saveReminder("Buy milk", now + 3 * DAY, "", "default");
        Reminder due = saveReminder("Water plants", now - HOUR, "Daily", "default");
        saveDone("Old report", now - 3 * DAY, work);
        saveDone("Old call", now - 2 * DAY, "default");

        ActivityHome home = home();
        // Expected rolled time: the due time plus one calendar day in local time, 23 hours from
        // now.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now - HOUR);
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The rolled reminder comes first in default's upcoming page, because it is under a day
        // ahead while the others are 2 and 3 days off.
        Reminder rolled = ReminderRepository.loadCategoryPage(true, 0, "default").get(0);
        assertEquals(next.getTimeInMillis(), rolled.getStartTime());
        // The original key no longer finds a row, so rolling forward stores the reminder under a
        // new key.
        assertNull(ReminderRepository.findById(due.getTableKey()));
        assertEquals(Arrays.asList("Water plants", "Call Ann", "Buy milk"), notes(rows(home)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty).getVisibility());

        RecyclerView drawer = home.findViewById(R.id.rv_categories);
        // Drawer rows read as name and count: All counts the three upcoming, Work its one.
        assertEquals(Arrays.asList("All 3", "Work 1"), categories(drawer));
        // Tapping the Work row narrows the upcoming list to Work.
        drawer.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("Call Ann"), notes(rows(home)));

        // On the completed tab the counts switch to completed reminders and both rows show, so the
        // Work filter is not carried over; the most recent comes first.
        home.findViewById(R.id.ll_completed).performClick();
        idle();
        assertEquals(Arrays.asList("All 2", "Work 1"), categories(drawer));
        assertEquals(Arrays.asList("Old call", "Old report"), notes(rows(home)));
        drawer.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("Old report"), notes(rows(home)));
    }

    @Test
    public void emptyHomeTapOpensEditor() {
        ActivityHome home = home();
        View empty = home.findViewById(R.id.ll_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAddEditReminder.class.getName(), next.getComponent().getClassName());
        assertEquals("default", next.getStringExtra("default_category_id"));
    }

    @Test
    public void drawerAddsChecksRenamesAndDeletesCategories() {
        String work = ReminderRepository.createCategory("Work");
        Reminder call = saveReminder("Call Ann", System.currentTimeMillis() + 2 * DAY, "", work);
        saveReminder("Buy milk", System.currentTimeMillis() + 3 * DAY, "", "default");
        ActivityHome home = home();
        RecyclerView drawer = home.findViewById(R.id.rv_categories);

        home.findViewById(R.id.iv_add_category).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each rejected name keeps the dialog open and toasts its reason: a single space counts as
        // empty, "~" is refused, and "All" clashes with the drawer's All row just as "Work"
        // clashes with an existing category.
        String[][] rejected = {{" ", "Category name can't be empty"},
                {"a~b", "Category name can't contain special characters"},
                {"All", "Category already exists"}, {"Work", "Category already exists"}};
        for (String[] name : rejected) {
            enter(add, name[0]);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
            assertTrue(add.isShowing());
        }
        // A valid name closes the dialog, and the new category is added at the end with count 0.
        enter(add, "Home");
        assertEquals("Category created", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isShowing());
        idle();
        assertEquals(Arrays.asList("All 2", "Work 1", "Home 0"), categories(drawer));

        // Item 0 of the row menu opens the rename dialog filled with the current name; a clashing
        // name is refused as on add.
        drawer.getChildAt(1).performLongClick();
        pick(0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Work", ((EditText) rename.findViewById(R.id.et_category_name)).getText().toString());
        enter(rename, "Home");
        assertEquals("Category already exists", ShadowToast.getTextOfLatestToast());
        enter(rename, "Office");
        assertEquals("Category renamed", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(Arrays.asList("All 2", "Office 1", "Home 0"), categories(drawer));
        assertFalse(ReminderRepository.categoryExists("Work"));

        // Item 1 deletes the category; its reminder moves to default, so the All count stays 2.
        drawer.getChildAt(1).performLongClick();
        pick(1);
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(Arrays.asList("All 2", "Home 0"), categories(drawer));
        assertEquals("default", ReminderRepository.findById(call.getTableKey()).getCategoryId());

        // Long-pressing the All row opens no menu, so the latest dialog is still the earlier one.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        drawer.getChildAt(0).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Adding works on the completed tab too, and counts there are completed reminders, which
        // are 0 here.
        home.findViewById(R.id.ll_completed).performClick();
        home.findViewById(R.id.iv_add_category).performClick();
        enter((AlertDialog) ShadowDialog.getLatestDialog(), "Gym");
        idle();
        assertEquals(Arrays.asList("All 0", "Home 0", "Gym 0"), categories(drawer));
    }

    @Test
    public void longPressEditsDisablesEnablesAndDeletes() {
        long now = System.currentTimeMillis();
        // Saved directly, disabled, an hour in the past and without a category; being earliest, it
        // is row 0 and call is row 1.
        Reminder late = new Reminder();
        late.setNote("Pay rent");
        late.setStartTime(now - HOUR);
        late.setDisabled(true);
        ReminderRepository.saveReminder(late);
        Reminder call = saveReminder("Call Ann", now + 2 * DAY, "", "default");
        saveReminder("Buy milk", now + 3 * DAY, "", "default");
        ActivityHome home = home();

        // Menu item 0 opens the editor in edit mode for that reminder.
        rows(home).getChildAt(1).performLongClick();
        pick(0);
        assertEditorFor(home, call);

        rows(home).getChildAt(1).performLongClick();
        // Item 1's label follows the current state, Disable or Enable, and toggles it.
        assertEquals("Disable", pick(1));
        assertEquals("Reminder disabled", ShadowToast.getTextOfLatestToast());
        assertTrue(ReminderRepository.findById(call.getTableKey()).isDisabled());
        rows(home).getChildAt(1).performLongClick();
        assertEquals("Enable", pick(1));
        assertEquals("Reminder enabled", ShadowToast.getTextOfLatestToast());
        assertFalse(ReminderRepository.findById(call.getTableKey()).isDisabled());

        // Enabling a reminder whose time has passed is refused with a toast; it stays disabled and
        // the editor opens for it.
        rows(home).getChildAt(0).performLongClick();
        assertEquals("Enable", pick(1));
        assertEquals("Set a future date and time first", ShadowToast.getTextOfLatestToast());
        assertTrue(ReminderRepository.findById(late.getTableKey()).isDisabled());
        assertEditorFor(home, late);

        rows(home).getChildAt(1).performLongClick();
        // Item 2 deletes the reminder, so the list and the All count drop to 2.
        pick(2);
        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(Arrays.asList("Pay rent", "Buy milk"), notes(rows(home)));
        assertNull(ReminderRepository.findById(call.getTableKey()));
        assertEquals(Arrays.asList("All 2"), categories(home.findViewById(R.id.rv_categories)));
    }

    private ActivityHome home() {
        // A new activity each call; the looper is drained so loaded data is bound before checks.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        return home;
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.rv_reminders);
    }

    private static void assertEditorFor(Activity activity, Reminder reminder) {
        // getNextStartedActivity pops the intent, so each call checks a new start; the -1 default
        // makes a missing key fail.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAddEditReminder.class.getName(), next.getComponent().getClassName());
        assertEquals(reminder.getTableKey(), next.getIntExtra("reminder_key", -1));
        assertTrue(next.getBooleanExtra("is_edit", false));
    }

    private static void enter(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_category_name)).setText(name);
        dialog.findViewById(R.id.iv_done).performClick();
    }

    static String pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label is read before clicking so callers can check the Disable or Enable text; the
        // item id passed equals the position.
        String label = dialog.getListView().getAdapter().getItem(item).toString();
        dialog.getListView().performItemClick(null, item, item);
        idle();
        return label;
    }

    private static List<String> categories(RecyclerView drawer) {
        List<String> shown = new ArrayList<>();
        // Only rows laid out on screen are read.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            shown.add(text(row, R.id.tv_category_name) + " " + text(row, R.id.tv_total_count));
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    static List<String> notes(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is used for every position, so this relies on each item's layout having
            // a tv_sub_title.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            shown.add(text(holder.itemView, R.id.tv_sub_title));
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    static String header(RecyclerView list, int position) {
        StickyHeaderAdapter adapter = (StickyHeaderAdapter) list.getAdapter();
        // Binds the header holder for one position and reads its year and month text.
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(holder, position);
        return text(holder.itemView, R.id.tv_year_month);
    }

    static String month(Calendar calendar) {
        // Year, two spaces, then the month_names entry at Calendar.MONTH, which counts from 0; a
        // date in March picks item 2.
        return calendar.get(Calendar.YEAR) + "  "
                + RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.month_names)[calendar.get(Calendar.MONTH)];
    }

    /**
     * Like saveReminder, but marked complete and with no repeat type set.
     */
    static Reminder saveDone(String note, long startTime, String categoryId) {
        Reminder reminder = new Reminder();
        reminder.setNote(note);
        reminder.setStartTime(startTime);
        reminder.setCategoryId(categoryId);
        reminder.setReminderComplete(true);
        ReminderRepository.saveReminder(reminder);
        return reminder;
    }

    static String text(View parent, int id) {
        // toString() so results compare equal to lists of String.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
