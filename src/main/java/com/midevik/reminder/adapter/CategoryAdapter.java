/*
 * Lists categories with their total counts and highlights the selected row in the primary colour.
 * A tap records the new selected position, reports that category's id to the listener and redraws.
 * A long press on any row except the first offers rename or delete. Renaming opens a dialog whose
 * keyboard action and done icon run the same checks: an unchanged name only closes it, a valid
 * name that already exists shows a toast, and any other valid name is written to the category in
 * place. Deleting removes the category from the list and the repository, notifies the listener and
 * resets the selection to the first row.
 */
package com.midevik.reminder.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevik.reminder.R;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.database.table.Category;
import com.midevik.reminder.util.ReminderUtils;
import com.midevik.reminder.util.Toaster;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CategoryAdapter";

    private final CategoryListener listener;
    private final LayoutInflater inflater;
    private final Activity activity;
    private List<Category> categories;
    /**
     * Index of the highlighted row. It starts at 0 and returns to 0 after a delete or a reset
     * load; setCategories leaves it unchanged.
     */
    private int selectedPosition = 0;
    /**
     * Kept so a rename request is ignored while one dialog is already showing, and so both input
     * listeners can dismiss it.
     */
    private AlertDialog renameDialog;

    public CategoryAdapter(Activity activity, CategoryListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    private void showRenameDialog(final Category category) {
        if (renameDialog != null && renameDialog.isShowing())
            return;

        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_category, null);
        final AutoCompleteTextView nameInput = dialogView.findViewById(R.id.et_category_name);
        ImageView doneView = dialogView.findViewById(R.id.iv_done);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogLight);

        doneView.setImageResource(R.drawable.ic_done_black_24dp);
        builder.setView(dialogView);
        nameInput.setHint(activity.getString(R.string.rename_category));
        nameInput.setText(category.getCategoryName());
        // Puts the cursor at the trimmed length, which is the end of the text when the stored name
        // has no surrounding spaces.
        nameInput.setSelection(nameInput.getText().toString().trim().length());
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to a hardware Enter key event or the IME done action. It returns true
                // only for an unchanged name and false in every other case, including after a
                // successful rename.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    String categoryName = nameInput.getText().toString().trim();

                    // An unchanged name closes the dialog without writing. equals is
                    // case-sensitive, so a change only in case still goes on to validation.
                    if (categoryName.equals(category.getCategoryName())) {
                        renameDialog.dismiss();
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        return true;
                    }

                    // An invalid name leaves the dialog open, and this method makes no change.
                    if (ReminderUtils.isValidCategoryName(categoryName)) {
                        if (ReminderRepository.categoryExists(categoryName)) {
                            Toaster.showToast(R.string.category_exists);
                        } else {
                            // The Category object is the one in the list, so after update()
                            // persists it, notifyDataSetChanged redraws the row with the new name
                            // without reloading.
                            category.setCategoryName(categoryName);
                            category.update();
                            renameDialog.dismiss();
                            // Toggles the soft keyboard, which the dialog window asked to show
                            // when it opened.
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            notifyDataSetChanged();
                            Toaster.showToastById(R.string.category_renamed);
                        }
                    }
                }

                return false;
            }
        });

        // The done icon repeats the editor-action checks step for step, so a change to one path
        // must be mirrored in the other.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryName = nameInput.getText().toString().trim();

                if (categoryName.equals(category.getCategoryName())) {
                    renameDialog.dismiss();
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    return;
                }

                if (ReminderUtils.isValidCategoryName(categoryName)) {
                    if (ReminderRepository.categoryExists(categoryName)) {
                        Toaster.showToast(R.string.category_exists);
                    } else {
                        category.setCategoryName(categoryName);
                        category.update();
                        renameDialog.dismiss();
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        notifyDataSetChanged();
                        Toaster.showToastById(R.string.category_renamed);
                    }
                }
            }
        });

        // Assigned after both listeners are attached. The listeners read renameDialog only when
        // they run, and by then it is set.
        renameDialog = builder.create();
        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        renameDialog.show();
    }

    @Override
    public int getItemCount() {
        // Zero until setCategories or setCategoriesWithReset supplies a list.
        return categories != null ? categories.size() : 0;
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    public void bindViewHolder(CategoryViewHolder viewHolder, final int position) {
        final Category category = categories.get(position);
        viewHolder.nameText.setText(category.getCategoryName());
        // Concatenating with "" selects the String overload of setText instead of the int one,
        // which would treat the value as a resource id.
        viewHolder.countText.setText("" + category.getTotalCount());

        // Example: with selectedPosition 2, row 2 draws its name, count and icon in colorPrimary
        // and every other row uses text_color_dark. All three are set on every bind, so a recycled
        // view loses a stale highlight.
        int color = position == selectedPosition ? R.color.colorPrimary : R.color.text_color_dark;
        viewHolder.nameText.setTextColor(ReminderUtils.getColor(color));
        viewHolder.countText.setTextColor(ReminderUtils.getColor(color));
        viewHolder.iconView.setColorFilter(ReminderUtils.getColor(color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Keeps selectedPosition as it is. Pass true to setCategoriesWithReset to move the highlight
     * back to the first row.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setCategoriesWithReset(List<Category> categories, boolean isReset) {
        if (isReset)
            selectedPosition = 0;

        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Selection reports the category id as a String. onCategoriesChanged fires after a deletion,
     * once the item is already gone from this adapter's list.
     */
    public interface CategoryListener {

        void onCategorySelected(String category);

        void onCategoriesChanged();

    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameText;
        private TextView countText;
        private ImageView iconView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            nameText = itemView.findViewById(R.id.tv_category_name);
            countText = itemView.findViewById(R.id.tv_total_count);
            iconView = itemView.findViewById(R.id.iv_icon);
        }

        @Override
        public void onClick(View view) {
            // The position is stored before the listener call, and the full redraw moves the
            // highlight from the previous row to this one.
            selectedPosition = getAdapterPosition();
            listener.onCategorySelected(categories.get(selectedPosition).getCategoryId());
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            // The first category cannot be renamed or deleted
            if (getAdapterPosition() == 0) {
                // Returning true consumes the long press, so no click or selection follows for row
                // 0.
                return true;
            }

            final Category category = categories.get(getAdapterPosition());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogLight);
            // Index 0 of the array is rename and index 1 is delete, matching the cases in the
            // switch below.
            builder.setItems(new String[]{activity.getString(R.string.rename), activity.getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            showRenameDialog(category);
                            break;

                        case 1:
                            // The item is removed from the local list first, so the listener and
                            // the redraw no longer see it. The highlight goes back to row 0, which
                            // can never be deleted because its long press is refused.
                            categories.remove(category);
                            ReminderRepository.deleteCategory(category.getCategoryId());
                            listener.onCategoriesChanged();
                            selectedPosition = 0;
                            notifyDataSetChanged();
                            Toaster.showToastById(R.string.category_deleted);
                            break;
                    }
                }
            });

            builder.show();
            return true;
        }
    }
}
