/*
 * Checks paging, counting and search in ReminderRepository against 22 upcoming and 21 completed
 * reminders split between Work and default. Pages hold 20 items, upcoming ordered soonest first
 * and completed most recent first. Passing "default" as the category id returns every category,
 * while Work's id filters to Work. Counts are kept apart by completion, the category list starts
 * with an All total, and search matches text inside notes.
 */
package com.midevik.reminder;

import static com.midevik.reminder.HomeTest.saveDone;
import static org.junit.Assert.assertEquals;

import com.midevik.reminder.database.table.Category;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.storage.ReminderRepository;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListRulesTest extends AppTest {

    @Test
    public void pagesCountsAndSearchFollowCompletionCategoryAndTime() {
        String work = ReminderRepository.createCategory("Work");
        long now = System.currentTimeMillis();
        // Task U i is a day plus i hours ahead; even i go to Work, so Work gets 11 (0, 2, … 20).
        for (int i = 21; i >= 0; i--) {
            saveReminder("Task U" + i, now + DAY + i * HOUR, "", i % 2 == 0 ? work : "default");
        }
        // Task D i is a day plus i hours in the past; multiples of 3 go to Work, so Work gets 7
        // (0, 3, … 18).
        for (int i = 0; i < 21; i++) {
            saveDone("Task D" + i, now - DAY - i * HOUR, i % 3 == 0 ? work : "default");
        }

        // Offset 20 continues where the first page ends: U0–U19, then the remaining U20 and U21.
        assertEquals(names("Task U", 0, 20, 1), notes(ReminderRepository.loadCategoryPage(true, 0, "default")));
        assertEquals(names("Task U", 20, 22, 1), notes(ReminderRepository.loadCategoryPage(true, 20, "default")));
        assertEquals(names("Task D", 0, 20, 1), notes(ReminderRepository.loadCategoryPage(false, 0, "default")));
        assertEquals(names("Task D", 20, 21, 1), notes(ReminderRepository.loadCategoryPage(false, 20, "default")));
        // Work's 11 upcoming fit one page: U0, U2, … U20.
        assertEquals(names("Task U", 0, 22, 2), notes(ReminderRepository.loadCategoryPage(true, 0, work)));
        assertEquals(names("Task D", 0, 21, 3), notes(ReminderRepository.loadCategoryPage(false, 0, work)));

        // These counts cover every category in one completion state.
        assertEquals(22, ReminderRepository.countByUpcoming(true));
        assertEquals(21, ReminderRepository.countByUpcoming(false));
        assertEquals(11, ReminderRepository.countReminders(work, true));
        assertEquals(7, ReminderRepository.countReminders(work, false));
        // The list has All with the total, then each created category with its count; default gets
        // no row of its own.
        assertEquals(Arrays.asList("All 22", "Work 11"), counts(ReminderRepository.loadCategories(true)));
        assertEquals(Arrays.asList("All 21", "Work 7"), counts(ReminderRepository.loadCategories(false)));

        // "sk U1" matches inside notes, giving U1 and U10–U19; U1 is an hour past the base, so it
        // sorts first.
        List<String> matches = names("Task U", 10, 20, 1);
        matches.add(0, "Task U1");
        assertEquals(matches, notes(ReminderRepository.searchPage("sk U1", 0, true)));
        // Offset 20 on "Task" leaves 2 of the 22 upcoming and 1 of the 21 completed.
        assertEquals(2, ReminderRepository.searchPage("Task", 20, true).size());
        assertEquals(1, ReminderRepository.searchPage("Task", 20, false).size());
        // An empty query matches everything, so a full page of 20.
        assertEquals(20, ReminderRepository.searchPage("", 0, false).size());
    }

    private static List<String> names(String prefix, int from, int to, int step) {
        // Builds prefix + i from from inclusive to to exclusive in steps of step; names("Task U",
        // 0, 22, 2) gives U0, U2, … U20.
        List<String> names = new ArrayList<>();
        for (int i = from; i < to; i += step) {
            names.add(prefix + i);
        }
        return names;
    }

    private static List<String> notes(List<Reminder> reminders) {
        List<String> notes = new ArrayList<>();
        for (Reminder reminder : reminders) {
            notes.add(reminder.getNote());
        }
        return notes;
    }

    private static List<String> counts(List<Category> categories) {
        List<String> counts = new ArrayList<>();
        for (Category category : categories) {
            counts.add(category.getCategoryName() + " " + category.getTotalCount());
        }
        return counts;
    }
}
