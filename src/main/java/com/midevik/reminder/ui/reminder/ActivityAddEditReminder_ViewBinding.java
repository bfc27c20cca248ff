/*
 * Binds seven required views of ActivityAddEditReminder into its fields, and gives two of them,
 * ivAdvanced and ivSaveEdit, their own click listeners that call the activity's handlers. unbind
 * reverses this once. No source view is kept, because both clickable views are themselves fields
 * and can be reached through target.
 */
package com.midevik.reminder.ui.reminder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midevik.reminder.R;

/**
 * Fills ActivityAddEditReminder's bound views and click handlers from the inflated layout, and
 * clears them again on unbind.
 */
public class ActivityAddEditReminder_ViewBinding implements Unbinder {
  private ActivityAddEditReminder target;

  public ActivityAddEditReminder_ViewBinding(final ActivityAddEditReminder target, View source) {
    this.target = target;

    target.etReminder = Utils.findRequiredViewAsType(source, R.id.et_reminder_text, "field 'etReminder'", EditText.class);
    target.rvReminderOptions = Utils.findRequiredViewAsType(source, R.id.rv_reminder_options, "field 'rvReminderOptions'", RecyclerView.class);
    target.rvReminderOptionsAdvanced = Utils.findRequiredViewAsType(source, R.id.rv_reminder_options_advanced, "field 'rvReminderOptionsAdvanced'", RecyclerView.class);
    target.llAdHolderTop = Utils.findRequiredViewAsType(source, R.id.ll_ad_holder_top, "field 'llAdHolderTop'", LinearLayout.class);
    target.llAdHolderBottom = Utils.findRequiredViewAsType(source, R.id.ll_ad_holder_bottom, "field 'llAdHolderBottom'", LinearLayout.class);
    target.ivSaveEdit = Utils.findRequiredViewAsType(source, R.id.iv_save_edit, "field 'ivSaveEdit'", ImageView.class);
    target.ivAdvanced = Utils.findRequiredViewAsType(source, R.id.iv_advanced, "field 'ivAdvanced'", ImageView.class);

    // The listeners are attached after the fields are filled, because they are reached through
    // target.ivAdvanced and target.ivSaveEdit.
    target.ivAdvanced.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAdvancedClicked();
      }
    });
    target.ivSaveEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onSaveEditClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityAddEditReminder target = this.target;
    // A second call fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed first, while ivAdvanced and ivSaveEdit are still set. Nulling those
    // fields first would make these two lines throw NullPointerException.
    target.ivAdvanced.setOnClickListener(null);
    target.ivSaveEdit.setOnClickListener(null);
    target.etReminder = null;
    target.rvReminderOptions = null;
    target.rvReminderOptionsAdvanced = null;
    target.llAdHolderTop = null;
    target.llAdHolderBottom = null;
    target.ivSaveEdit = null;
    target.ivAdvanced = null;
  }
}
