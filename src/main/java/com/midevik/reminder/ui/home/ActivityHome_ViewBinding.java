/*
 * Binds ActivityHome's views by id. The constructor looks up eleven required views and writes them
 * into the activity's fields, then attaches one shared click listener to six ids and routes each
 * click by id to a method on the activity. unbind reverses both steps and can run only once;
 * source is kept only so the listeners can be removed later. Lookups go through Butterknife's
 * findRequired helpers, which fail at bind time when a view is absent or has the wrong type.
 */
package com.midevik.reminder.ui.home;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midevik.reminder.R;

/**
 * Fills ActivityHome's bound views and click handlers from the inflated layout, and clears them
 * again on unbind.
 */
public class ActivityHome_ViewBinding implements Unbinder {
  /**
   * These are the ids that get the shared click listener. The constructor and unbind both loop
   * over this array, so an id added here is wired and unwired together.
   */
  private static final int[] CLICK_IDS = {R.id.ll_home, R.id.ll_completed, R.id.iv_add,
      R.id.iv_add_category, R.id.btn_know_more, R.id.ll_open_settings};

  private ActivityHome target;
  /**
   * Kept only so unbind can find the clickable views again and clear their listeners. It is set to
   * null afterwards.
   */
  private View source;

  public ActivityHome_ViewBinding(final ActivityHome target, View source) {
    this.target = target;
    this.source = source;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.tv_completed, "field 'tvCompleted'", TextView.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.ivCompleted = Utils.findRequiredViewAsType(source, R.id.iv_completed, "field 'ivCompleted'", ImageView.class);
    target.dlMain = Utils.findRequiredViewAsType(source, R.id.dl_main, "field 'dlMain'", DrawerLayout.class);
    target.llAdHolderTop = Utils.findRequiredViewAsType(source, R.id.ll_ad_home_top, "field 'llAdHolderTop'", LinearLayout.class);
    target.llAdHolderBottom = Utils.findRequiredViewAsType(source, R.id.ll_ad_home_bottom, "field 'llAdHolderBottom'", LinearLayout.class);
    target.rlBatteryOptimization = Utils.findRequiredViewAsType(source, R.id.rl_battery_optimization, "field 'rlBatteryOptimization'", RelativeLayout.class);
    target.tvBatteryWarning = Utils.findRequiredViewAsType(source, R.id.tv_battery_warning, "field 'tvBatteryWarning'", TextView.class);
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rvCategories'", RecyclerView.class);

    // One listener serves all six ids, and the switch on the view id picks the handler.
    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.iv_add:
            target.onAddClicked();
            break;
          case R.id.iv_add_category:
            target.onAddCategoryClicked();
            break;
          case R.id.btn_know_more:
            target.onKnowMoreClicked();
            break;
          case R.id.ll_open_settings:
            target.onOpenSettingsClicked();
            break;
          // ll_home and ll_completed, the only other ids in CLICK_IDS, end up here, with the
          // tapped view passed along.
          default:
            target.onNavigationClicked(v);
        }
      }
    };
    for (int id : CLICK_IDS) {
      // findRequiredView fails here if an id is missing from the layout, so every id in CLICK_IDS
      // must exist in it.
      Utils.findRequiredView(source, id, "method").setOnClickListener(clickListener);
    }
  }

  @Override
  public void unbind() {
    ActivityHome target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.toolbar = null;
    target.tvHome = null;
    target.tvCompleted = null;
    target.ivHome = null;
    target.ivCompleted = null;
    target.dlMain = null;
    target.llAdHolderTop = null;
    target.llAdHolderBottom = null;
    target.rlBatteryOptimization = null;
    target.tvBatteryWarning = null;
    target.rvCategories = null;

    for (int id : CLICK_IDS) {
      // The clickable views were never stored in fields, so they are found again through source.
      source.findViewById(id).setOnClickListener(null);
    }
    source = null;
  }
}
