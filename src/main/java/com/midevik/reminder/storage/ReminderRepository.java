package com.midevik.reminder.storage;

import com.midevik.reminder.database.table.Category;
import com.midevik.reminder.database.table.CategoryAdapter;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.database.table.ReminderAdapter;
import com.midevik.reminder.service.AlarmScheduler;
import com.midevik.reminder.util.ReminderUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class ReminderRepository {

    /**
     * Counts the upcoming (not complete) or the complete reminders in one category. Any query
     * failure returns 0.
     */
    public static int countReminders(String categoryId, boolean upcoming) {
        try {
            return SQLite.select(ReminderAdapter.tableKey).from(Reminder.class).where(ReminderAdapter.isReminderComplete
                    .eq(!upcoming)).and(ReminderAdapter.categoryId.eq(categoryId)).query().getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns null when no row has this tableKey. snoozeById checks for that; the mark and delete
     * methods rely on their catch blocks.
     */
    public static Reminder findById(int tableKey) {
        return SQLite.select().from(Reminder.class)
                .where(ReminderAdapter.tableKey.eq(tableKey))
                .querySingle();
    }

    /**
     * The id is a random 16-character string and is returned after saving. Duplicate names are not
     * checked here.
     */
    public static String createCategory(String categoryName) {
        Category category = new Category();
        category.setCategoryId(ReminderUtils.randomString(16));
        category.setCategoryName(categoryName);
        category.save();
        return category.getCategoryId();
    }

    /**
     * Returns pages of 20, ascending by reminderDateTimeMillis. offset counts rows, not pages, so
     * the second page is offset 20. Only the listed columns are loaded; other fields keep their
     * defaults.
     */
    public static List<Reminder> searchPage(String search, int offset, boolean upcoming) {
        Where<Reminder> query;
        // A search that isNotEmpty rejects drops the subtitle filter and returns every reminder
        // with the given completion state.
        if (!ReminderUtils.isNotEmpty(search)) {
            query = SQLite.select(ReminderAdapter.tableKey, ReminderAdapter.subtitle,
                    ReminderAdapter.repeatType, ReminderAdapter.disabled, ReminderAdapter.isReminderComplete,
                    ReminderAdapter.reminderDateTimeMillis)
                    .from(Reminder.class)
                    .where(ReminderAdapter.isReminderComplete.eq(!upcoming));
        } else {
            // Wrapping in % gives a substring match. Any % or _ inside the search also acts as a
            // LIKE wildcard.
            String searchValue = "%" + search + "%";
            query = SQLite.select(ReminderAdapter.tableKey, ReminderAdapter.subtitle,
                    ReminderAdapter.repeatType, ReminderAdapter.disabled, ReminderAdapter.isReminderComplete,
                    ReminderAdapter.reminderDateTimeMillis)
                    .from(Reminder.class)
                    .where(ReminderAdapter.isReminderComplete.eq(!upcoming)).and(ReminderAdapter.subtitle.like(searchValue));
        }
        return query.orderBy(ReminderAdapter.reminderDateTimeMillis, true).limit(20).offset(offset).queryList();
    }

    /**
     * Adds a synthetic "All" entry with id "default" at index 0. It is never saved. add(0, ...)
     * needs the list from queryList to be modifiable.
     */
    public static List<Category> loadCategories(boolean upcoming) {
        List<Category> categories = SQLite.select()
                .from(Category.class)
                .queryList();
        Category all = new Category();
        all.setCategoryId("default");
        all.setCategoryName("All");
        all.setTotalCount(countByUpcoming(upcoming));
        categories.add(0, all);
        // Starts at 1 so the synthetic entry keeps its countByUpcoming total and is not
        // overwritten with countReminders("default").
        for (int i = 1; i < categories.size(); i++) {
            Category category = categories.get(i);
            category.setTotalCount(countReminders(category.getCategoryId(), upcoming));
        }
        return categories;
    }

    public static List<Reminder> loadCategoryPage(boolean upcoming, int offset, String categoryId) {
        Where<Reminder> query;
        // An empty id or "default" means every category, which matches the synthetic "All" entry.
        if (ReminderUtils.isNotEmpty(categoryId) && !categoryId.equals("default")) {
            query = SQLite.select(ReminderAdapter.tableKey, ReminderAdapter.subtitle,
                    ReminderAdapter.repeatType, ReminderAdapter.disabled, ReminderAdapter.categoryId,
                    ReminderAdapter.isReminderComplete, ReminderAdapter.reminderDateTimeMillis)
                    .from(Reminder.class)
                    .where(ReminderAdapter.isReminderComplete.eq(!upcoming)).and(ReminderAdapter.categoryId.eq(categoryId));
        } else {
            query = SQLite.select(ReminderAdapter.tableKey, ReminderAdapter.subtitle,
                    ReminderAdapter.repeatType, ReminderAdapter.disabled, ReminderAdapter.isReminderComplete,
                    ReminderAdapter.reminderDateTimeMillis)
                    .from(Reminder.class)
                    .where(ReminderAdapter.isReminderComplete.eq(!upcoming));
        }
        // The sort direction follows upcoming: ascending when true, descending when false.
        return query.orderBy(ReminderAdapter.reminderDateTimeMillis, upcoming).limit(20).offset(offset).queryList();
    }

    /**
     * Disables each reminder whose isReminderComplete and disabled are both false,
     * with one update per row.
     */
    public static void disableAll() {
        List<Reminder> list = SQLite.select().from(Reminder.class).where(ReminderAdapter.isReminderComplete
                .eq(false)).and(ReminderAdapter.disabled.eq(false)).queryList();
        for (Reminder reminder : list) {
            reminder.setDisabled(true);
            reminder.update();
        }
    }

    /**
     * A tableKey of 0 means the reminder is new, so it is inserted. Otherwise the row is updated
     * and its alarm is always rescheduled.
     */
    public static void saveReminder(Reminder reminder) {
        if (reminder.getTableKey() == 0) {
            // The category id is defaulted before the insert, so a new row never stores an empty one.
            if (!ReminderUtils.isNotEmpty(reminder.getCategoryId()))
                reminder.setCategoryId("default");
            reminder.save();
            // A new reminder already complete is saved but gets no alarm. deleteById uses the same
            // condition before cancelling.
            if (!reminder.isReminderComplete()) {
                AlarmScheduler.scheduleAlarm(reminder);
            }
        } else {
            reminder.update();
            AlarmScheduler.rescheduleAlarm(reminder);
        }
    }

    /**
     * The fired reminder is first marked complete, alarmTriggered=forAlarmManager, and persisted. If
     * it has a repeat type, a copy moved forward by the matching step is saved as a new
     * reminder.
     */
    public static void rescheduleNext(Reminder reminder, boolean forAlarmManager) {
        Reminder nextReminder;
        reminder.setReminderComplete(true);
        reminder.setAlarmTriggered(forAlarmManager);
        reminder.update();

        if (ReminderUtils.isNotEmpty(reminder.getRepeatType())) {
            // Only the copied fields carry over. saveReminder inserts the copy only when its
            // tableKey is 0.
            nextReminder = new Reminder();
            nextReminder.setTitle(reminder.getTitle());
            nextReminder.setNote(reminder.getNote());
            nextReminder.setRepeatType(reminder.getRepeatType());
            nextReminder.setRepeatExclude(reminder.getRepeatExclude());
            nextReminder.setCategoryId(reminder.getCategoryId());
            nextReminder.setRingtoneName(reminder.getRingtoneName());
            nextReminder.setRingtoneUri(reminder.getRingtoneUri());
            nextReminder.setRingDuration(reminder.getRingDuration());
            nextReminder.setSnoozeMinutes(reminder.getSnoozeMinutes());
            nextReminder.setVibration(reminder.isVibration());
            nextReminder.setRingInSilentMode(reminder.isRingInSilentMode());
            // The copy's created time records when it was generated.
            nextReminder.setCreatedTime(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reminder.getStartTime());

            // Any other non-empty repeat type hits default, so the copy keeps the original start
            // time.
            switch (reminder.getRepeatType()) {
                case "Hourly":
                    calendar.add(HOUR, hourlyStep(reminder, forAlarmManager));
                    break;
                case "Daily":
                    calendar.add(DAY_OF_MONTH, dailyStep(reminder, forAlarmManager));
                    break;
                case "Weekly":
                    calendar.add(DAY_OF_MONTH, weeklyStep(reminder, forAlarmManager));
                    break;
                case "Monthly":
                    calendar.add(MONTH, monthlyStep(reminder, forAlarmManager));
                    break;
                case "Yearly":
                    calendar.add(YEAR, yearlyStep(reminder, forAlarmManager));
                    break;
                default:
                    break;
            }
            nextReminder.setStartTime(calendar.getTimeInMillis());
            saveReminder(nextReminder);
            // The alarm-manager path keeps the original row. The catch-up path deletes it after
            // the copy is saved.
            if (!forAlarmManager) {
                reminder.delete();
            }
        }
    }

    /**
     * Returns the hours to add: 1 on the alarm path. On catch-up it is 1 plus the whole hours
     * elapsed. Example: start 10:00, now 13:30, 3 hours passed, step 4, next 14:00.
     */
    private static int hourlyStep(Reminder reminder, boolean forAlarmManager) {
        int step = 1;
        if (!forAlarmManager) {
            long startTime = reminder.getStartTime();
            long currentMillis = System.currentTimeMillis();
            long timePassed = currentMillis - startTime;
            long MILLIS_PER_HOUR = 3600000L;
            int passedHours = (int) (timePassed / MILLIS_PER_HOUR);
            step += passedHours;
        }
        return step;
    }

    /**
     * Counts the upcoming (not complete) or the complete reminders across all categories. Both
     * conditions test that same value. Returns 0 on query failure.
     */
    public static int countByUpcoming(boolean upcoming) {
        try {
            return SQLite.select(ReminderAdapter.tableKey).from(Reminder.class).where(ReminderAdapter.isReminderComplete
                    .eq(!upcoming)).and(ReminderAdapter.isReminderComplete.eq(upcoming == false)).query().getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Enables incomplete, disabled reminders due more than one second from now.
     * The 1000 ms margin excludes reminders about to fire.
     */
    public static void reactivateUpcoming() {
        List<Reminder> list = SQLite.select().from(Reminder.class).where(ReminderAdapter.isReminderComplete
                .eq(false)).and(ReminderAdapter.disabled.eq(true))
                .and(ReminderAdapter.reminderDateTimeMillis.greaterThan(System.currentTimeMillis() + 1000L)).queryList();
        for (Reminder reminder : list) {
            reminder.setDisabled(false);
            reminder.update();
        }
    }

    /**
     * A missing id makes findById return null. The resulting NullPointerException and any update
     * failure are swallowed.
     */
    public static void disableById(int id) {
        try {
            Reminder reminder = findById(id);
            reminder.setDisabled(true);
            reminder.update();
        } catch (Exception ignore) {
        }
    }

    /**
     * Exact name match against saved rows only. The synthetic "All" entry is never stored.
     */
    public static boolean categoryExists(String categoryName) {
        return SQLite.select().from(Category.class)
                .where(CategoryAdapter.categoryNameProperty.eq(categoryName))
                .querySingle() != null;
    }

    /**
     * Returns the days to add: 1 on the scheduler path, otherwise 1 plus the whole days elapsed.
     * It then skips any weekday listed in repeatExclude, which must be non-null or split
     * throws.
     */
    private static int dailyStep(Reminder reminder, boolean forAlarmManager) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(reminder.getStartTime());
        int step = 1;
        if (!forAlarmManager) {
            long startTime = reminder.getStartTime();
            long currentMillis = System.currentTimeMillis();
            long timeDifference = currentMillis - startTime;
            long MILLIS_PER_DAY = 24 * 3600000L;
            int daysPassed = (int) (timeDifference / MILLIS_PER_DAY);
            step += daysPassed;
        }
        calendar.add(DAY_OF_MONTH, step);
        // skip the excluded weekdays
        List<String> list = Arrays.asList(reminder.getRepeatExclude().split(","));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives "0" for Sunday through "6" for
        // Saturday. Example: list "0,6" with a Saturday target adds 2 days and lands on Monday.
        while (list.contains(calendar.get(DAY_OF_WEEK) - 1 + "")) {
            step++;
            calendar.add(DAY_OF_MONTH, 1);
        }
        return step;
    }

    /**
     * Only the name column is loaded. An unknown id, including "default", makes querySingle return
     * null, and the NullPointerException is caught to return "All".
     */
    public static String getCategoryName(String categoryId) {
        try {
            Category category = SQLite.select(CategoryAdapter.categoryNameProperty).
                    from(Category.class).where(CategoryAdapter.categoryIdProperty.eq(categoryId)).querySingle();
            return category.getCategoryName();
        } catch (Exception e) {
            return "All";
        }
    }

    /**
     * Deletes every row whose isReminderComplete is true, one delete call per row.
     */
    public static void deleteCompleted() {
        List<Reminder> completedReminders = SQLite.select().from(Reminder.class)
                .where(ReminderAdapter.isReminderComplete.eq(true)).queryList();
        for (Reminder reminder : completedReminders)
            reminder.delete();
    }

    /**
     * Like disableById, but enables the reminder. Missing ids are swallowed.
     */
    public static void enableById(int id) {
        try {
            Reminder reminder = findById(id);
            reminder.setDisabled(false);
            reminder.update();
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the days to add, always a multiple of 7. Catch-up example: 15 days elapsed is 2
     * whole weeks, so the step is 7 + 14 = 21.
     */
    private static int weeklyStep(Reminder reminder, boolean forAlarmManager) {
        int step = 7;
        if (!forAlarmManager) {
            long startTime = reminder.getStartTime();
            long currentTime = System.currentTimeMillis();
            long timePassed = currentTime - startTime;
            long MILLIS_PER_WEEK = 7 * 24 * 3600000L;
            int weeksPassed = (int) (timePassed / MILLIS_PER_WEEK);
            step = step + weeksPassed * 7;
        }
        return step;
    }

    /**
     * Re-registers an alarm for every incomplete reminder, including disabled ones.
     */
    public static void rescheduleActive() {
        List<Reminder> activeReminders = SQLite.select().from(Reminder.class).where(ReminderAdapter.isReminderComplete.eq(false)).queryList();
        for (Reminder reminder : activeReminders) {
            AlarmScheduler.rescheduleAlarm(reminder);
        }
    }

    /**
     * Cancels the alarm only when the reminder is incomplete, the condition saveReminder uses to
     * schedule. Unknown ids are swallowed.
     */
    public static void deleteById(int id) {
        try {
            Reminder reminder = findById(id);
            if (!reminder.isReminderComplete()) {
                AlarmScheduler.cancelAlarm(reminder);
            }
            reminder.delete();
        } catch (Exception ignore) {
        }
    }

    /**
     * Reminders of categoryId move to "default" whether or not the category row existed.
     */
    public static void deleteCategory(String categoryId) {
        Category categoryObject = SQLite.select().from(Category.class).
                where(CategoryAdapter.categoryIdProperty.eq(categoryId)).querySingle();
        if (categoryObject != null) {
            categoryObject.delete();
        }
        List<Reminder> rems = SQLite.select().from(Reminder.class).where(ReminderAdapter.categoryId.eq(categoryId)).queryList();
        for (Reminder reminder : rems) {
            reminder.setCategoryId("default");
            reminder.update();
        }
    }

    /**
     * Returns the months to add: 1 on the alarm path. On catch-up it counts months until
     * start+step is no longer before now. Example: start 15 Jan, now 10 Mar gives 2. Listed months
     * after start+step are then skipped on both paths.
     */
    private static int monthlyStep(Reminder reminder, boolean forAlarmManager) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(reminder.getStartTime());
        int step = 1;
        if (!forAlarmManager) {
            step = 0;
            while (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                step++;
                calendar.add(MONTH, 1);
            }
        } else {
            calendar.add(MONTH, step);
        }

        // skip the excluded months
        List<String> months = Arrays.asList(reminder.getRepeatExclude().split(","));
        // MONTH is zero-based, so "0" in repeatExclude means January. It must be non-null.
        while (months.contains(calendar.get(MONTH) + "")) {
            step++;
            calendar.add(MONTH, 1);
        }
        return step;
    }

    /**
     * Turns the reminder into a one-shot: clears the repeat kind and the skip list, resets complete
     * and alarmTriggered, and persists that before the times change.
     */
    public static void snoozeById(int id) {
        Reminder reminder = findById(id);
        if (reminder == null) return;
        reminder.setRepeatType("");
        reminder.setRepeatExclude("");
        reminder.setReminderComplete(false);
        reminder.setAlarmTriggered(false);
        reminder.update();
        int snoozeDuration = PrefsHelper.getInt("key_snooze_duration", 5);
        // Minutes to milliseconds in int arithmetic: the default of 5 gives 300000. Values above
        // 35791 minutes overflow.
        int snoozeMillis = snoozeDuration * 60 * 1000;
        long currentMillis = System.currentTimeMillis();
        reminder.setCreatedTime(currentMillis);
        reminder.setStartTime(currentMillis + snoozeMillis);
        // With a non-zero tableKey this takes saveReminder's update-and-reschedule branch.
        saveReminder(reminder);
    }

    /**
     * Rolls forward every incomplete, non-disabled reminder whose time has passed. With
     * forAlarmManager=false each original is deleted. Returns true if any were found.
     */
    public static boolean processDueReminders() {
        boolean anyProcessed = false;
        long currentTime = System.currentTimeMillis();

        // Get due reminders
        List<Reminder> dueReminders = SQLite.select().from(Reminder.class)
                .where(ReminderAdapter.isReminderComplete.eq(false))
                .and(ReminderAdapter.disabled.eq(false))
                .and(ReminderAdapter.reminderDateTimeMillis.lessThan(currentTime))
                .queryList();

        if (!dueReminders.isEmpty()) {
            anyProcessed = true;
            for (Reminder reminder : dueReminders) {
                rescheduleNext(reminder, false);
            }
        }

        return anyProcessed;
    }

    /**
     * Returns the years to add: 1 on the alarm path, otherwise the calendar-year difference, plus
     * one when that date has passed. Example: start June Y, now March Y+3 gives 3, now July Y+3
     * gives 4.
     */
    private static int yearlyStep(Reminder reminder, boolean forAlarmManager) {
        int step = 1;
        if (!forAlarmManager) {
            Calendar previous = Calendar.getInstance();
            previous.setTimeInMillis(reminder.getStartTime());
            Calendar current = Calendar.getInstance();
            step = current.get(YEAR) - previous.get(YEAR);
            previous.add(YEAR, step);
            if (previous.before(current)) step++;
        }
        return step;
    }
}
