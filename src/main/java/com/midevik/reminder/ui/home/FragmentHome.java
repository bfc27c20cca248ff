/*
 * Builds a paged reminder list. onCreateView reads the tab and category from the arguments, sets
 * up the RecyclerView with sticky month headers, and loads page 0. Scrolling near the end calls
 * loadNextPage, which asks ReminderRepository for rows starting at the adapter's current count and
 * continues the month grouping from the last reminder shown. EventBus events for a new category or
 * a fired alarm reload from page 0, and adapter changes refresh the empty view and post
 * EntityMarker. The fragment receives events only between onStart and onStop.
 */
package com.midevik.reminder.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midevik.reminder.R;
import com.midevik.reminder.adapter.ReminderListAdapter;
import com.midevik.reminder.data.model.EntityMarker;
import com.midevik.reminder.data.model.EntityStub;
import com.midevik.reminder.data.model.IntHolder;
import com.midevik.reminder.data.model.TextHolder;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.options.DateItem;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.ui.BaseFragment;
import com.midevik.reminder.ui.search.ActivitySearch;
import com.midevik.reminder.util.ReminderUtils;
import com.midevik.reminder.util.sticky.StickyHeaderDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One home tab: tab 0 lists upcoming reminders, tab 1 completed ones, of one category ("default"
 * is all), 20 at a time under month headers.
 */
public class FragmentHome extends BaseFragment implements ReminderListAdapter.OnReminderChangedListener {

    private int tab;
    private String categoryId;
    private ReminderListAdapter adapter;
    private LinearLayout llEmpty;

    /**
     * The values go into the arguments Bundle rather than fields, so they survive when the system
     * recreates the fragment; onCreateView reads them back.
     */
    public static FragmentHome newInstance(int tab, String categoryId) {
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putString("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Read before loadFirstPage runs at the end of this method, because the first query needs
        // both tab and categoryId.
        tab = getArguments().getInt("tab");
        categoryId = getArguments().getString("category_id");

        llEmpty = view.findViewById(R.id.ll_empty);
        llEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EntityStub());
            }
        });

        adapter = new ReminderListAdapter(getActivity(), this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView rvReminders = view.findViewById(R.id.rv_reminders);
        rvReminders.setLayoutManager(layoutManager);
        rvReminders.setAdapter(adapter);
        rvReminders.addItemDecoration(new StickyHeaderDecoration(adapter));
        rvReminders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // near the end of the list: load the next page
                if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount()
                        >= layoutManager.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        loadFirstPage();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are missed, because registration only lasts
        // from here until onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted by ActivityHome when a category is picked in the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(TextHolder textHolder) {
        // The new id replaces the one from the arguments, and paging restarts at offset 0 so rows
        // of the old category are not mixed in.
        categoryId = textHolder.getText();
        loadFirstPage();
    }

    /**
     * Posted by ReminderReceiver when an alarm fires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(IntHolder intHolder) {
        // The event's int is not read: any fired alarm reloads the whole first page.
        loadFirstPage();
    }

    @Override
    public void onDataChanged() {
        // Refreshes the placeholder before posting EntityMarker.
        updateEmptyState();
        EventBus.getDefault().post(new EntityMarker());
    }

    private void loadFirstPage() {
        // The boolean is true only for tab 0, and offset 0 asks for the first page.
        List<Reminder> reminders = ReminderRepository.loadCategoryPage(0 == tab, 0, categoryId);
        List<DateItem> items = new ArrayList<>();
        // loadNextPage passes the last shown reminder's year, month and section index, plus true.
        // Here there is no earlier row to continue from, so zeros and false are passed instead.
        ActivitySearch.prepareReminders(reminders, items, 0, 0, 0, false);
        adapter.setData(reminders, items);
        updateEmptyState();
    }

    private void loadNextPage() {
        Reminder lastReminder = adapter.getLastReminder();
        // A null last reminder gives no start time to continue the month grouping from, so nothing
        // is loaded.
        if (lastReminder == null) {
            return;
        }
        // The offset is the adapter's item count. With 20 rows reported, the next query starts at
        // offset 20.
        List<Reminder> reminders = ReminderRepository.loadCategoryPage(0 == tab, adapter.getItemCount(), categoryId);
        if (reminders.isEmpty()) {
            return;
        }
        List<DateItem> items = new ArrayList<>();
        // Passes the year, month and section index of the last reminder shown, plus true instead
        // of false, so the new rows are grouped as a continuation of those already listed.
        ActivitySearch.prepareReminders(reminders, items,
                ReminderUtils.getYear(lastReminder.getStartTime()),
                ReminderUtils.getMonth(lastReminder.getStartTime()),
                lastReminder.getSectionIndex(), true);
        adapter.appendData(reminders, items);
    }

    private void updateEmptyState() {
        // Shows the placeholder only when the adapter reports zero items.
        llEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
