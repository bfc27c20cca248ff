/*
 * Shows categories in a RecyclerView and keeps exactly one row highlighted. The caller hands over
 * the list with setCategories and then calls selectCategory, whose redraw makes the rows appear. A
 * tap on a row moves selectedPosition, reports that row's id and name to
 * OnCategorySelectedListener, and redraws. Binding reads selectedPosition to pick each row's
 * colors, so that field is the only selection state the adapter keeps.
 */
package com.midevik.reminder.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevik.reminder.R;
import com.midevik.reminder.database.table.Category;
import com.midevik.reminder.util.ReminderUtils;

import java.util.List;

/**
 * Single-selection category list. Position 0 is the default category and is selected at the start.
 */
public class CategorySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CategorySelectAdapter";

    private final OnCategorySelectedListener listener;
    private final LayoutInflater inflater;

    private List<Category> categories;
    /**
     * Holds an index into categories, not an id. setCategories leaves it unchanged, so after a new
     * list is set it points at the same position in the new list.
     */
    private int selectedPosition = 0;

    public CategorySelectAdapter(Activity activity, OnCategorySelectedListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setCategories is given a non-null list.
        return categories != null ? categories.size() : 0;
    }

    /**
     * Every row uses the same layout, so viewType is ignored. The view is not attached to parent
     * here, because the RecyclerView attaches it itself.
     */
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_select, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The framework calls this generic overload. The cast holds because onCreateViewHolder
        // only ever creates CategoryViewHolder.
        onBindViewHolder((CategoryViewHolder) holder, position);
    }

    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        // position comes from the RecyclerView and is below getItemCount, so categories is
        // non-null whenever a row is bound.
        Category category = categories.get(position);

        holder.nameView.setText(category.getCategoryName());
        // The count is turned into a String, because setText with an int is read as a resource id.
        holder.countView.setText("" + category.getTotalCount());

        // The selected row's name, count and icon are all tinted with the primary color.
        int colorId = position == selectedPosition ? R.color.colorPrimary : R.color.text_color_dark;

        holder.nameView.setTextColor(ReminderUtils.getColor(colorId));
        holder.countView.setTextColor(ReminderUtils.getColor(colorId));
        holder.iconView.setColorFilter(ReminderUtils.getColor(colorId), PorterDuff.Mode.SRC_IN);
    }

    public void selectCategory(String categoryId) {

        // A null, empty or "default" id selects the default entry at position 0.
        if (!ReminderUtils.isNotEmpty(categoryId) || categoryId.equals("default")) {
            selectedPosition = 0;
        } else {

            // The search starts at 1 because 0 is the default. An unknown id leaves the previous
            // selection in place.
            for (int i = 1; i < categories.size(); i++) {
                // Ids are compared with equals, so each row after position 0 needs a non-null
                // category id. Example: for ids [default, a, b], passing "b" sets selectedPosition
                // to 2.
                if (categories.get(i).getCategoryId().equals(categoryId)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // Redraws every row, because both the old and the new selected row need new colors.
        notifyDataSetChanged();
    }

    /**
     * Does not redraw. The list appears only after a later notify, such as the one in
     * selectCategory.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Holds the three views that one row binds, and turns a tap anywhere on the row into a
     * selection.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView countView;
        private ImageView iconView;

        CategoryViewHolder(View view) {
            super(view);

            // The listener is set on the row's root view, so a tap anywhere in the row counts.
            view.setOnClickListener(this);

            nameView = view.findViewById(R.id.tv_category_name);
            countView = view.findViewById(R.id.tv_total_count);
            iconView = view.findViewById(R.id.iv_icon);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reads the row's index in the adapter at the time of the tap, not
            // the position the row was bound with.
            selectedPosition = getAdapterPosition();
            // The listener gets the id and name of the tapped row, read after selectedPosition has
            // been updated.
            listener.onCategoryClick(categories.get(selectedPosition).getCategoryId(),
                    categories.get(selectedPosition).getCategoryName());
            // A full redraw is used so the previously selected row also loses its highlight.
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the screen that hosts the list. It is called once per tap, before the redraw.
     */
    public interface OnCategorySelectedListener {
        void onCategoryClick(String categoryId, String categoryName);
    }
}
