/*
 * Binds ActivitySearch's four view fields to their layout views by id, and releases them on
 * unbind.
 */
package com.midevik.reminder.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midevik.reminder.R;

public class ActivitySearch_ViewBinding implements Unbinder {
  private ActivitySearch target;

  public ActivitySearch_ViewBinding(ActivitySearch target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if a view is missing or has another type; the
    // string names the field in that error.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.rvReminders = Utils.findRequiredViewAsType(source, R.id.rv_reminders, "field 'rvReminders'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivitySearch target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.tvEmpty = null;
    target.llEmpty = null;
    target.rvReminders = null;
  }
}
