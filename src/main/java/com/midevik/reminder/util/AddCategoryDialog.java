package com.midevik.reminder.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevik.reminder.R;
import com.midevik.reminder.storage.ReminderRepository;

/**
 * Shows one category-entry dialog. A successful add notifies the listener, closes the dialog and
 * shows a toast.
 */
public class AddCategoryDialog {
	/**
	 * Kept static so a second call can see an open dialog and return. Both handlers dismiss
	 * through it, so it is assigned before show(). It is null once the dialog is dismissed.
	 */
	private static AlertDialog dialog;

	public static void showAddCategoryDialog(Activity activity, final CategoryAddedListener listener) {
		if (dialog != null && dialog.isShowing()) {
			//dialog already showing, don't do anything
			return;
		}

		//keyboard
		final InputMethodManager imm =
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		//view
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogLayout = inflater.inflate(R.layout.dialog_add_category, null);

		final AutoCompleteTextView etCategory = dialogLayout.findViewById(R.id.et_category_name);
		ImageView ivDone = dialogLayout.findViewById(R.id.iv_done);

		//dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogLight);

		ivDone.setImageResource(R.drawable.ic_done_black_24dp);
		builder.setView(dialogLayout);
		etCategory.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either a hardware Enter key or the keyboard's Done action.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					// The text is trimmed first, so whitespace-only input counts as empty.
					String categoryName = etCategory.getText().toString().trim();

					if (ReminderUtils.isValidCategoryName(categoryName)) {
						if (ReminderRepository.categoryExists(categoryName)) {
							Toaster.showToast(R.string.category_exists);
						} else {
							//create category
							String categoryID = ReminderRepository.createCategory(categoryName);

							// Called after createCategory so the listener receives the stored ID.
							listener.onCategoryAdded(categoryName, categoryID);

							dialog.dismiss();
							// Toggles the keyboard that opened with the dialog so it does not
							// linger after dismissal.
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

							//display toast
							Toaster.showToastById(R.string.new_category_created);
						}
					}
				}

				// Returning false lets the editor's default action handling still run.
				return false;
			}
		});

		ivDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are the same steps as the editor action above, so keep both paths in step.
				String categoryName = etCategory.getText().toString().trim();

				if (ReminderUtils.isValidCategoryName(categoryName)) {
					if (ReminderRepository.categoryExists(categoryName)) {
						Toaster.showToast(R.string.category_exists);
					} else {
						//create category
						String categoryID = ReminderRepository.createCategory(categoryName);

						listener.onCategoryAdded(categoryName, categoryID);

						dialog.dismiss();
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

						//display toast
						Toaster.showToastById(R.string.new_category_created);
					}
				}
			}
		});

		//customize alert dialog
		dialog = builder.create();
		// Cleared on dismiss so the closed dialog no longer holds the activity it was built on.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface closed) {
				if (dialog == closed) dialog = null;
			}
		});

		//show the keyboard together with the dialog
		Window window = dialog.getWindow();
		// This must be set before show() for the keyboard to open together with the dialog.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
	}

	public interface CategoryAddedListener {
		/**
		 * Called once for each newly created category.
		 */
		void onCategoryAdded(String categoryName,String categoryID);
	}
}
