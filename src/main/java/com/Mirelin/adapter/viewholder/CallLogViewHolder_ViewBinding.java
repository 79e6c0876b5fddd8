/*
 * Assigns the CallLogViewHolder's seven annotated view fields from views found by id in a source
 * view, and sets them back to null on unbind. Each Utils.findRequired lookup throws if its id is
 * missing, and the AsType lookups also throw on a wrong view type. The description string names
 * the field in that error.
 */
package com.Mirelin.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class CallLogViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value marks the binding as already cleared.
   */
  private CallLogViewHolder target;

  @UiThread
  public CallLogViewHolder_ViewBinding(CallLogViewHolder target, View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.calllog_adt_image_picture, "field 'picture'", ImageView.class);
    target.display = Utils.findRequiredViewAsType(source, R.id.calllog_adt_text_display, "field 'display'", TextView.class);
    // relativeSubInfo is only used as a plain View, so no type check is made.
    target.relativeSubInfo = Utils.findRequiredView(source, R.id.calllog_adt_relative_sub_info, "field 'relativeSubInfo'");
    target.countryFlag = Utils.findRequiredViewAsType(source, R.id.calllog_adt_image_country, "field 'countryFlag'", ImageView.class);
    target.countryText = Utils.findRequiredViewAsType(source, R.id.calllog_adt_text_flag, "field 'countryText'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.calllog_adt_text_duration, "field 'duration'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.calllog_adt_text_hours, "field 'hours'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLogViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the annotated fields are cleared here, and rootView is set by the holder's own bind.
    target.picture = null;
    target.display = null;
    target.relativeSubInfo = null;
    target.countryFlag = null;
    target.countryText = null;
    target.duration = null;
    target.hours = null;
  }
}
