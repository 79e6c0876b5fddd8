/*
 * Binds the edit-number screen's root layout and list view to the activity's package-private
 * fields, and clears them on unbind. The single-argument constructor looks views up in the
 * window's decor view, so the content view must be set first, as onCreate does before
 * ButterKnife.bind.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class SettingEditNumberActivity_ViewBinding implements Unbinder {
  private SettingEditNumberActivity target;

  @UiThread
  public SettingEditNumberActivity_ViewBinding(SettingEditNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingEditNumberActivity_ViewBinding(SettingEditNumberActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type; the quoted field name
    // is used only in that error message.
    target.root = Utils.findRequiredViewAsType(source, R.id.edit_number_act_root, "field 'root'", FrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.edit_number_act_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingEditNumberActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.listView = null;
  }
}
