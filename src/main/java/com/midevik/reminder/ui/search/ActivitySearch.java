/*
 * Shows a searchable, paged list of reminders grouped under month headers. Each edit of the search
 * field, and each onStart, reloads the first page through loadFirstPage, which replaces the
 * adapter data. Scrolling near the end calls loadNextPage to append the following page. Both paths
 * pass results through prepareReminders, which builds the DateItem headers and the section stamps
 * that the adapter and its StickyHeaderDecoration read. showUpcoming, taken from the intent or the
 * saved state, goes into every repository search, and the empty view is toggled each time the
 * adapter's count is checked.
 */
package com.midevik.reminder.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;
import com.midevik.reminder.adapter.ReminderListAdapter;
import com.midevik.reminder.options.DateItem;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.ui.ActivityBase;
import com.midevik.reminder.util.ReminderUtils;
import com.midevik.reminder.util.sticky.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends ActivityBase implements ReminderListAdapter.OnReminderChangedListener {

    private static final String TAG = "ActivitySearch";

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.rv_reminders)
    RecyclerView rvReminders;

    private ReminderListAdapter adapter;

    /**
     * Picks which reminders searchPage returns. onCreate sets it from the is_upcoming extra
     * (default true) or from the saved Bundle, and onSaveInstanceState writes it back so it
     * survives recreation.
     */
    private boolean showUpcoming;
    /**
     * Copied from etSearch in afterTextChanged. It stays null until the first edit, so the first
     * load from onStart passes null to searchPage.
     */
    private String searchText;
    /**
     * Read by the scroll listener; while it is true, every scroll that reaches near the end asks
     * for another page.
     */
    private boolean canLoadMore = true;

    /**
     * Adds a DateItem header whenever the year or month differs from the previous reminder, and
     * stamps each reminder's sectionIndex with a section counter. With incrementTime false the
     * stamp is sectionIndex - 1, so a list started at 0 with two reminders in one month and one in the
     * next gets 0, 0, 1.
     */
    public static void prepareReminders(List<Reminder> reminders, List<DateItem> items, int lastYear, int lastMonth, long sectionIndex, boolean incrementTime) {
        // lastYear and lastMonth are the month already shown above this batch, so a later page
        // that continues that month gets no duplicate header.
        int size = reminders.size();
        for(int index = 0; index < size; index++) {
            Reminder reminder = reminders.get(index);

            int year = ReminderUtils.getYear(reminder.getStartTime());
            int month = ReminderUtils.getMonth(reminder.getStartTime());

            boolean firstInSection = false;

            if (year != lastYear || month != lastMonth) {
                // The month value indexes the month_names array directly, so getMonth must return
                // an index inside that array.
                items.add(new DateItem(year, month, LApplication.getContext().getResources()
                        .getStringArray(R.array.month_names)[month]));
                lastYear = year;
                lastMonth = month;
                sectionIndex++;
                firstInSection = true;
            }
            // firstInSection ends up true only on the first reminder under each header, and any earlier
            // value is replaced.
            reminder.setFirstInSection(firstInSection);
            // With incrementTime true, sectionIndex starts as the last shown reminder's stamp. A page that
            // continues that month keeps the same stamp, and each new month adds one. For example,
            // with a last stamp of 1, a same-month reminder followed by one from a new month gets
            // 1, then 2.
            if (incrementTime) {
                reminder.setSectionIndex(sectionIndex);
            } else {
                reminder.setSectionIndex(sectionIndex - 1);
            }

            String note = reminder.getNote();
            // Notes longer than 300 characters keep their first 299, because substring's end is
            // exclusive; a 400-character note keeps 299. Runs of consecutive newlines then
            // collapse to one. getNote must not return null here.
            int MAX_LENGTH = 300;
            if (MAX_LENGTH < note.length()) {
                note = note.substring(0, MAX_LENGTH - 1);
            }
            reminder.setNote(note.replaceAll("\n+", "\n"));
        }
    }

    private void loadFirstPage() {
        List<Reminder> reminders = ReminderRepository.searchPage(searchText, 0, showUpcoming);

        List<DateItem> items = new ArrayList<>();
        // Starting from year 0, month 0 and section 0 with incrementTime false, the first reminder
        // opens a header unless its year is 0, and the first section is stamped 0.
        prepareReminders(reminders, items, 0, 0, 0, false);

        // setData replaces any earlier result, so a new search never mixes with the previous list.
        adapter.setData(reminders, items);

        if (adapter.getItemCount() == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    private void loadNextPage() {
        // A null last reminder means the list is empty, and there is nothing to continue from.
        Reminder lastReminder = adapter.getLastReminder();

        if (lastReminder == null) {
            return;
        }

        // The adapter's current item count is the offset of the next page.
        List<Reminder> reminders = ReminderRepository.searchPage(searchText, adapter.getItemCount(), showUpcoming);

        List<DateItem> items = new ArrayList<>();

        // An empty page leaves the adapter untouched, so repeated scroll events at the end cost
        // only a query.
        if (reminders.isEmpty()) {
            return;
        }

        // Passing the last shown reminder's month and stamp, with incrementTime true, continues
        // the numbering and headers from where the list ended.
        prepareReminders(reminders, items,
                ReminderUtils.getYear(lastReminder.getStartTime()),
                ReminderUtils.getMonth(lastReminder.getStartTime()),
                lastReminder.getSectionIndex(), true);

        adapter.appendData(reminders, items);
    }

    private void showEmptyState() {
        tvEmpty.setText(getString(R.string.empty_message_search));
        llEmpty.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        llEmpty.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    public void onDataChanged() {
        // Called by the adapter after its data changes, so the empty view follows removals made
        // from the list itself.
        if (adapter.getItemCount() == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }


    /* base activity overrides */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setupToolbar("", true);

        if (savedInstanceState == null) {
            showUpcoming = getIntent().getBooleanExtra("is_upcoming", true);
        } else {
            showUpcoming = savedInstanceState.getBoolean("is_upcoming");
        }

        adapter = new ReminderListAdapter(this, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvReminders.setLayoutManager(layoutManager);
        rvReminders.setAdapter(adapter);
        rvReminders.addItemDecoration(new StickyHeaderDecoration(adapter));
        rvReminders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.getChildCount();

                if (canLoadMore) {
                    // near the end of the list: load the next page
                    if ((firstItem + visibleItemCount) >= totalItemCount - 1) {
                        loadNextPage();
                    }
                } else {
                    if (visibleItemCount >= firstItem + totalItemCount) {
                        canLoadMore = true;
                    }
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the first-page search and replaces the list, including when
                // the field is cleared.
                searchText = etSearch.getText().toString();
                loadFirstPage();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu item is handled, not only for the home button.
        hideKeyboard();
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is forced open on each resume, paired with hideKeyboard in onPause.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_upcoming", showUpcoming);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again on every return to this screen, so the list is
        // reloaded with the current searchText and showUpcoming.
        loadFirstPage();
    }
}
