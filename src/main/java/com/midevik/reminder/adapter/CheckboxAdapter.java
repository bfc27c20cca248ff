/*
 * Shows a list of CheckItem entries as checkboxes and writes every checked change straight back
 * into the matching item, so the list itself holds the current choices. Disabled items are drawn
 * greyed out and unchecked. Callers read results through the two position queries, which treat
 * disabled items differently.
 */
package com.midevik.reminder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.midevik.reminder.R;
import com.midevik.reminder.options.CheckItem;

import java.util.ArrayList;

public class CheckboxAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CheckboxAdapter";

    private final LayoutInflater inflater;
    private final Context context;
    private ArrayList<CheckItem> items;

    public CheckboxAdapter(Context context, ArrayList<CheckItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public CheckBoxViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_checkbox, parent, false);
        return new CheckBoxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CheckBoxViewHolder) holder, position);
    }

    public void bindViewHolder(CheckBoxViewHolder viewHolder, int position) {
        final CheckItem item = items.get(position);
        viewHolder.checkBox.setText(item.getLabel());
        // The listener is replaced before setChecked runs, so the programmatic checks below write
        // into this row's item and not into the item the recycled view showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });

        // Disabled items are always shown unchecked
        if (item.isEnabled()) {
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setChecked(item.isChecked());
        } else {
            viewHolder.checkBox.setEnabled(false);
            // If the box was checked, this fires the listener above and also stores false in the
            // disabled item.
            viewHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Tests only the stored flag, so a disabled item appears here only if its flag is false.
     * Example: flags [true, false, true] with only item 2 disabled give [1]. Item 2 is absent
     * unless a bind has already cleared its flag.
     */
    public ArrayList<Integer> getUncheckedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isChecked()) {
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * Requires both checked and enabled. With the same example as above this gives [0], so a
     * disabled item never appears.
     */
    public ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked() && items.get(i).isEnabled()) {
                positions.add(i);
            }
        }

        return positions;
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        CheckBoxViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_options);
        }
    }
}
