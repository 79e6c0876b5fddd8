/*
 * Binds SettingCallLogActivity's list, empty view and loader fields to their views by id,
 * searching the given root view. unbind clears those three fields and may run only once, as it
 * throws when the bindings are already cleared.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class SettingCallLogActivity_ViewBinding implements Unbinder {
  private SettingCallLogActivity target;

  @UiThread
  public SettingCallLogActivity_ViewBinding(SettingCallLogActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingCallLogActivity_ViewBinding(SettingCallLogActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.settings_calllog_act_list, "field 'listView'", ListView.class);
    // Plain View lookups fail only when the id is missing, since no type is checked.
    target.viewNoData = Utils.findRequiredView(source, R.id.settings_calllog_act_linear_no_data, "field 'viewNoData'");
    target.progressLoader = Utils.findRequiredView(source, R.id.settings_calllog_act_progress_loader, "field 'progressLoader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingCallLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.viewNoData = null;
    target.progressLoader = null;
  }
}
