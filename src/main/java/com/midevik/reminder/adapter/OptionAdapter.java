/*
 * Lists reminder options as rows with an icon, a name and a value text, plus an on/off switch for
 * options of type 1. Row taps and switch taps both pass the option id to the listener, and the
 * host then changes state through id-based methods. Those methods find the option by a linear
 * search and refresh only that row. lock and unlock enable or disable every switch by redrawing
 * the whole list.
 */
package com.midevik.reminder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;
import com.midevik.reminder.options.ReminderConfig;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter {

    private static final String TAG = "OptionAdapter";

    private final OptionListener listener;
    private final LayoutInflater inflater;
    private ArrayList<ReminderConfig> options;
    /**
     * When true, bound switches are disabled. The change reaches rows already on screen through
     * the full redraws in lock and unlock.
     */
    private boolean locked;

    public OptionAdapter(Context context, OptionListener listener, ArrayList<ReminderConfig> options) {
        this.listener = listener;
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    public OptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_reminder_option, parent, false);
        return new OptionViewHolder(view);
    }

    /**
     * If no option has this id, the position stays 0, so the first option's value is overwritten.
     */
    public void updateOptionValue(int optionId, String text) {
        int position = 0;

        for (int i = 0; i < options.size(); i++) {
            if (optionId == options.get(i).getId()) {
                position = i;
                break;
            }
        }

        options.get(position).setValue(text);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OptionViewHolder) holder, position);
    }

    public void bindViewHolder(OptionViewHolder viewHolder, final int position) {
        final ReminderConfig option = options.get(position);
        viewHolder.iconView.setImageResource(option.getIcon());
        viewHolder.titleText.setText(option.getName());
        viewHolder.subtitleText.setText(option.getValue());

        // Only type-1 options show a switch. Others set it to GONE so that a recycled row does
        // not keep one.
        if (1 == option.getType()) {
            viewHolder.toggle.setVisibility(View.VISIBLE);

            // The switch state is set from isOn on every bind, so a recycled row does not keep the
            // previous option's state.
            if (option.isOn()) {
                viewHolder.toggle.setChecked(true);
            } else {
                viewHolder.toggle.setChecked(false);
            }

            if (locked) {
                viewHolder.toggle.setEnabled(false);
            } else {
                viewHolder.toggle.setEnabled(true);
            }
        } else {
            viewHolder.toggle.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void lock() {
        locked = true;
        notifyDataSetChanged();
    }

    public void unlock() {
        locked = false;
        notifyDataSetChanged();
    }

    /**
     * Flips only the first option with a matching id and refreshes that row. An unknown id changes
     * nothing.
     */
    public void toggleOption(int optionId) {
        for (int i = 0; i < options.size(); i++) {
            ReminderConfig option = options.get(i);

            if (option.getId() == optionId) {
                option.setOn(!option.isOn());

                // Every option except 110 shows an on/off label
                if (110 != option.getId()) {
                    // The adapter keeps no Context, so the on/off strings are read through the
                    // application context.
                    option.setValue(option.isOn() ? LApplication.getContext().getString(R.string.on) : LApplication.getContext().getString(R.string.off));
                }

                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Like updateOptionValue, an id that is not found falls back to position 0 and returns the
     * first option's value.
     */
    public String getOptionValue(int optionId) {
        int position = 0;

        for (int i = 0; i < options.size(); i++) {
            if (optionId == options.get(i).getId()) {
                position = i;
                break;
            }
        }

        return options.get(position).getValue();
    }

    /**
     * Returns false both when the option is off and when no option has the id.
     */
    public boolean isOptionOn(int optionId) {
        boolean isOptionOn = false;

        for (int i = 0; i < options.size(); i++) {
            if (optionId == options.get(i).getId()) {
                if (options.get(i).isOn())
                    isOptionOn = true;
                break;
            }
        }

        return isOptionOn;
    }

    /**
     * Both click paths pass the option's id here, not its adapter position.
     */
    public interface OptionListener {

        void onOptionClicked(int position);

    }

    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleText, subtitleText;
        private ImageView iconView;
        private Switch toggle;

        OptionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleText = itemView.findViewById(R.id.cb_options);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            iconView = itemView.findViewById(R.id.iv_icon);
            toggle = itemView.findViewById(R.id.sw_option);
            // A tap on the switch is handled by the switch itself and does not reach the row's
            // listener, so it needs its own. Both report the same option id.
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOptionClicked(options.get(getAdapterPosition()).getId());
                }
            });
        }

        @Override
        public void onClick(View view) {
            listener.onOptionClicked(options.get(getAdapterPosition()).getId());
        }
    }
}
