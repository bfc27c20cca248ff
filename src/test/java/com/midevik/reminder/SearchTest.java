/*
 * Exercises ActivitySearch against a mix of upcoming and completed reminders. It types into the
 * search field and reads back the adapter size, the row notes and the headers drawn by the list's
 * sticky decoration. Upcoming results arrive in pages: the first holds 20 rows and scrolling loads
 * the rest. HomeTest supplies the notes, header and month helpers and saveDone.
 */
package com.midevik.reminder;

import static com.midevik.reminder.HomeTest.header;
import static com.midevik.reminder.HomeTest.month;
import static com.midevik.reminder.HomeTest.notes;
import static com.midevik.reminder.HomeTest.saveDone;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.midevik.reminder.ui.search.ActivitySearch;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

public class SearchTest extends AppTest {

    @Test
    public void searchMatchesTextInChosenTabPagedUnderMonthHeaders() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        // Saved from 20 down to 0, a minute apart, so the list order checked below comes from
        // start times rather than insertion order.
        for (int i = 20; i >= 0; i--) {
            saveReminder("Buy item " + i, start.getTimeInMillis() + i * MINUTE, "", "default");
        }
        saveReminder("Call Ann", start.getTimeInMillis(), "", "default");
        // Completed rows never appear in the upcoming tab. This one, four days before start, only
        // shows in the completed search.
        saveDone("Buy eggs", start.getTimeInMillis() - 4 * DAY, "default");
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.MONTH, 2);
        saveReminder("Pay bill", later.getTimeInMillis(), "", "default");

        ActivitySearch upcoming = search(true);
        RecyclerView list = upcoming.findViewById(R.id.rv_reminders);
        // "uy" matches inside words, so all 21 "Buy item" rows match while the other upcoming
        // notes and the completed row do not. Only the first page of 20 is loaded.
        type(upcoming, "uy");
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Buy item 0", notes(list).get(0));
        assertEquals(month(start), header(list, 0));
        // Scrolling far past the end loads the next page, which adds the 21st row.
        list.scrollBy(0, 100_000);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Buy item 20", notes(list).get(20));
        // All matches share one month, so the decoration draws only that single header.
        assertEquals(month(start), drawnHeaders(list));

        type(upcoming, "bill");
        assertEquals(month(later), drawnHeaders(list));

        type(upcoming, "zzz");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.ll_empty).getVisibility());

        ActivitySearch completed = search(false);
        type(completed, "Buy");
        assertEquals(Arrays.asList("Buy eggs"), notes(completed.findViewById(R.id.rv_reminders)));
        assertEquals(View.GONE, completed.findViewById(R.id.ll_empty).getVisibility());
    }

    /**
     * The is_upcoming extra picks which tab's reminders the search covers.
     */
    private ActivitySearch search(boolean upcoming) {
        Intent intent = new Intent(app, ActivitySearch.class).putExtra("is_upcoming", upcoming);
        return Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
    }

    /** What the list's sticky decoration draws over the visible rows. */
    private static String drawnHeaders(RecyclerView list) {
        // Only drawText is overridden on a throwaway bitmap canvas, so header text is collected in
        // draw order and every other drawing is ignored.
        StringBuilder drawn = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end);
            }
        };
        list.getItemDecorationAt(0).onDrawOver(canvas, list, new RecyclerView.State());
        return drawn.toString();
    }

    private static void type(ActivitySearch search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // Lets the search started by the text change finish before the list is read.
        idle();
    }
}
