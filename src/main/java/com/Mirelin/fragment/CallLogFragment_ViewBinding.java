/*
 * Links CallLogFragment's swipe, list and linearNoData fields to the views with matching ids in an
 * inflated layout, and clears them again on unbind.
 */
package com.Mirelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class CallLogFragment_ViewBinding implements Unbinder {
  private CallLogFragment target;

  @UiThread
  public CallLogFragment_ViewBinding(CallLogFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the quoted
    // field name goes into the message.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.calllog_frag_swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.calllog_frag_list, "field 'list'", ListView.class);
    target.linearNoData = Utils.findRequiredView(source, R.id.calllog_frag_linear_no_data, "field 'linearNoData'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLogFragment target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.list = null;
    target.linearNoData = null;
  }
}
