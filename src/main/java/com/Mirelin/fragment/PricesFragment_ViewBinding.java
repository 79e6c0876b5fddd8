/*
 * Finds the swipe layout and the list view by id in the given root view and assigns them to the
 * fragment's fields; unbind sets those fields back to null.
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

public class PricesFragment_ViewBinding implements Unbinder {
  private PricesFragment target;

  @UiThread
  public PricesFragment_ViewBinding(PricesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.prices_frag_swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.prices_frag_list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PricesFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.list = null;
  }
}
