/*
 * Feeds a RecyclerView with reminder rows grouped under sticky month headers, and turns taps and
 * long presses into edit, enable, disable and delete actions. setData must supply both lists
 * before the list is drawn, and appendData grows them in place for later batches. Each reminder's
 * section index is both its header id and its index into the months list. Row actions update the
 * repository first, then the in-memory reminder or list, then refresh the views. Deletes also tell
 * the host listener. One lastClickTime shared by all holders debounces taps.
 */
package com.midevik.reminder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevik.reminder.R;
import com.midevik.reminder.options.DateItem;
import com.midevik.reminder.options.ReminderFlags;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.ui.reminder.ActivityAddEditReminder;
import com.midevik.reminder.util.ReminderUtils;
import com.midevik.reminder.util.Toaster;
import com.midevik.reminder.util.sticky.StickyHeaderAdapter;

import java.util.List;

public class ReminderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {

    private static final String TAG = "ReminderListAdapter";

    /**
     * Bottom padding given to every header, read once from a dimension resource.
     */
    private final int headerPadding;

    private final Activity activity;
    private final OnReminderChangedListener listener;
    private final LayoutInflater inflater;
    /**
     * Null until setData runs, so getItemCount and binding need setData called first.
     */
    private List<Reminder> reminders;
    /**
     * Indexed by each reminder's section index, so it needs an entry at every index the reminders
     * use.
     */
    private List<DateItem> months;
    /**
     * Shared by all row holders, so the half-second debounce spans different rows, not just
     * repeated taps on one.
     */
    private long lastClickTime;
    /**
     * Localized "none" text, compared against repeat types to decide whether the repeat row shows.
     */
    private String noneText;

    public ReminderListAdapter(Activity activity, OnReminderChangedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
        // getDimension returns pixels as a float; the cast truncates, so 12.75 becomes 12.
        this.headerPadding = (int) activity.getResources().getDimension(R.dimen.header_padding);
        this.noneText = activity.getString(R.string.none);
    }

    /**
     * Used for complete reminders: choice index 0 edits and index 1 deletes, matching the order of
     * the item array.
     */
    private void showEditDeleteDialog(Reminder reminder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogLight);
        builder.setItems(new String[]{activity.getString(R.string.edit), activity.getString(R.string.delete)}, (dialog, which) -> {
            Intent intent;
            switch (which) {
                case 0:
                    intent = new Intent(activity, ActivityAddEditReminder.class);
                    // Edits carry the key plus is_edit true; a plain tap in onClick sends only the
                    // key.
                    intent.putExtra("reminder_key", reminder.getTableKey());
                    intent.putExtra("is_edit", true);
                    activity.startActivity(intent);
                    break;
                case 1:
                    // Removes from storage, then removes the same object from the list, redraws
                    // everything, and only then notifies the listener so the host sees the updated
                    // data.
                    ReminderRepository.deleteById(reminder.getTableKey());
                    reminders.remove(reminder);
                    notifyDataSetChanged();
                    Toaster.showToastById(R.string.reminder_deleted);
                    listener.onDataChanged();
                    break;
            }
        });
        builder.show();
    }

    /**
     * Used for incomplete reminders: indices 0, 1 and 2 are edit, toggle and delete.
     */
    private void showEnableDisableDialog(Reminder reminder) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogLight);
        String[] items = new String[]{activity.getString(R.string.edit), activity.getString(R.string.disable), activity.getString(R.string.delete)};
        // A disabled reminder's middle choice offers to
        // enable it.
        if (reminder.isDisabled()) {
            items[1] = activity.getString(R.string.enable);
        }

        builder.setItems(items, (dialog, which) -> {

            Intent intent;
            switch (which) {

                case 0:
                    intent = new Intent(activity, ActivityAddEditReminder.class);

                    intent.putExtra("reminder_key", reminder.getTableKey());
                    intent.putExtra("is_edit", true);
                    activity.startActivity(intent);
                    break;

                case 1:

                    if (!reminder.isDisabled()) {
                        // Disabling marks the row disabled in the table and here, which also
                        // switches it to the dark border.
                        ReminderRepository.disableById(reminder.getTableKey());
                        reminder.setDisabled(true);
                        notifyDataSetChanged();
                        Toaster.showToastById(R.string.reminder_disabled);

                    } else {

                        // Re-enable only when the start time is at least ten seconds ahead
                        if (System.currentTimeMillis() + 10000L <= reminder.getStartTime()) {

                            // Enabling is the reverse of disabling.
                            ReminderRepository.enableById(reminder.getTableKey());
                            reminder.setDisabled(false);
                            notifyDataSetChanged();
                            Toaster.showToastById(R.string.reminder_enabled);

                        } else {

                            // Too-soon start times keep the reminder disabled and open the editor
                            // in edit mode. For example, a start time five seconds away fails the
                            // check, because now plus 10000 ms is past it.
                            Toaster.showToast(R.string.select_future_date_time);
                            intent = new Intent(activity, ActivityAddEditReminder.class);

                            intent.putExtra("reminder_key", reminder.getTableKey());
                            intent.putExtra("is_edit", true);
                            activity.startActivity(intent);
                        }
                    }

                    break;

                case 2:
                    ReminderRepository.deleteById(reminder.getTableKey());
                    reminders.remove(reminder);
                    notifyDataSetChanged();
                    Toaster.showToastById(R.string.reminder_deleted);
                    listener.onDataChanged();
                    break;
            }
        });

        builder.show();
    }

    @Override
    public int getItemCount() {
        // Throws if setData has not run, since reminders is still null.
        return reminders.size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the header view itself.
        View view = inflater.inflate(R.layout.item_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_reminder, parent, false);
        return new ReminderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Regular rows are always ReminderViewHolder. Headers are bound separately through
        // onBindHeaderViewHolder.
        onBindViewHolder((ReminderViewHolder) holder, position);
    }

    /**
     * Uses the row's section index, cast from long to int, to pick the month entry. The label is
     * year, two spaces, month. Only the bottom padding is replaced; the other sides keep their
     * current values.
     */
    public void onBindViewHolder(HeaderViewHolder holder, int position) {

        long month = reminders.get(position).getSectionIndex();
        DateItem item = months.get((int) month);

        holder.dateView.setText(item.getYear() + "  " + item.getMonth());
        holder.itemView.setPadding(
                holder.itemView.getPaddingLeft(),
                holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingEnd(),
                headerPadding);
    }

    public void onBindViewHolder(ReminderViewHolder holder, int position) {

        Reminder reminder = reminders.get(position);
        holder.subtitleView.setText(reminder.getNote());

        // The flags supply the highlight and relative-date state and the title, description and
        // subtitle texts used below.
        ReminderFlags flags = ReminderUtils.getDisplayDate(reminder.getStartTime());

        // Default colour for time and AM/PM; it becomes blue only in the highlighted branch.
        int color = R.color.text_color_medium_dark;

        // Complete reminders never get the blue highlight, even when the date flags ask for it.
        if (flags.isHighlighted() && !reminder.isReminderComplete()) {
            holder.dayView.setTextColor(ContextCompat.getColor(activity, R.color.blue_dark));
            color = R.color.blue_dark;
        } else {
            holder.dayView.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey));
        }

        holder.timeView.setTextColor(ContextCompat.getColor(activity, color));
        holder.amPmView.setTextColor(ContextCompat.getColor(activity, color));

        // Relative dates show the description alone; others show "title, description".
        if (flags.isRelative()) {
            holder.dayView.setText(flags.getDescription());

        } else {

            holder.dayView.setText(flags.getTitle() + ", " + flags.getDescription());
        }

        // A subtitle such as "9:30 AM" splits into "9:30" and "AM". Any text after a second space
        // is dropped. Without a space, all the text goes to the time view and AM/PM is cleared, so
        // a recycled row keeps no old suffix.
        if (flags.getSubtitle().contains(" ")) {

            String[] time = flags.getSubtitle().split(" ");
            holder.timeView.setText(time[0]);
            holder.amPmView.setText(time[1]);

        } else {

            holder.timeView.setText(flags.getSubtitle());
            holder.amPmView.setText("");
        }

        // The repeat row is hidden when the repeat type is empty or equals the localized "none"
        // text.
        if (ReminderUtils.isNotEmpty(reminder.getRepeatType()) && !reminder.getRepeatType().equals(noneText)) {

            holder.repeatLayout.setVisibility(View.VISIBLE);
            holder.repeatView.setText(reminder.getRepeatType());

        } else {

            holder.repeatLayout.setVisibility(View.GONE);
        }

        // Both branches set a background because holders are reused, and a row that was disabled
        // would otherwise keep the dark border.
        if (reminder.isDisabled()) {
            holder.rootLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.border_curved_dark));
        } else {
            holder.rootLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.border_curved));
        }
    }

    /**
     * Keeps the given lists by reference and redraws every row.
     */
    public void setData(List<Reminder> reminders, List<DateItem> months) {
        this.reminders = reminders;
        this.months = months;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no data is set or the list is empty.
     */
    public Reminder getLastReminder() {
        if (reminders != null && !reminders.isEmpty()) {
            return reminders.get(reminders.size() - 1);
        }
        return null;
    }

    /**
     * Appends to the existing lists in place, so they must be mutable. New section indexes must
     * point into the combined months list. The parameter shadows the field, so the count passed on
     * is the new batch size: 20 old plus 10 new marks positions 20 to 29 as inserted.
     */
    public void appendData(List<Reminder> reminders, List<DateItem> months) {
        int oldSize = this.reminders.size();

        this.reminders.addAll(reminders);
        this.months.addAll(months);
        notifyItemRangeInserted(oldSize, reminders.size());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((HeaderViewHolder) holder, position);
    }

    /**
     * Rows with the same section index return the same id, which is how they are grouped under one
     * month header.
     */
    @Override
    public long getHeaderId(int position) {
        return reminders.get(position).getSectionIndex();
    }

    /**
     * Holds the year-month label of a header view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView dateView;

        HeaderViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_year_month);
        }
    }

    /**
     * Caches the row's views once and registers itself as both tap and long-press handler for the
     * whole row.
     */
    class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView subtitleView;
        private TextView dayView;
        private TextView timeView;
        private TextView amPmView;
        private TextView repeatView;
        private LinearLayout repeatLayout;
        private RelativeLayout rootLayout;

        ReminderViewHolder(View view) {
            super(view);
            subtitleView = view.findViewById(R.id.tv_sub_title);
            dayView = view.findViewById(R.id.tv_day);
            timeView = view.findViewById(R.id.tv_time);
            amPmView = view.findViewById(R.id.tv_am_pm);
            repeatView = view.findViewById(R.id.tv_repeat);
            repeatLayout = view.findViewById(R.id.ll_repeat);
            rootLayout = view.findViewById(R.id.rl_root);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Ignore a click that follows the previous one within half a second
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                Intent intent = new Intent(activity, ActivityAddEditReminder.class);
                // Opens the editor for the row's current adapter position without the is_edit
                // flag.
                intent.putExtra("reminder_key", reminders.get(getAdapterPosition()).getTableKey());
                activity.startActivity(intent);
            }

            lastClickTime = System.currentTimeMillis();
        }

        @Override
        public boolean onLongClick(View view) {

            Reminder reminder = reminders.get(getAdapterPosition());

            // Complete reminders get only edit and delete; others also get enable or disable.
            if (reminder.isReminderComplete()) {
                showEditDeleteDialog(reminder);
            } else {
                showEnableDisableDialog(reminder);
            }

            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Called only after a delete; enabling or disabling does not notify it.
     */
    public interface OnReminderChangedListener {
        void onDataChanged();
    }
}
