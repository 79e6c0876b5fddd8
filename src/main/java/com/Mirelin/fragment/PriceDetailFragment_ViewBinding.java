/*
 * Links PriceDetailFragment's three price text views to the views with matching ids in an inflated
 * layout, and clears them again on unbind.
 */
package com.Mirelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class PriceDetailFragment_ViewBinding implements Unbinder {
  private PriceDetailFragment target;

  @UiThread
  public PriceDetailFragment_ViewBinding(PriceDetailFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view that is not a TextView throws, with the
    // quoted field name in the message.
    target.textPriceFix = Utils.findRequiredViewAsType(source, R.id.price_detail_frag_text_price_fix, "field 'textPriceFix'", TextView.class);
    target.textPriceMobile = Utils.findRequiredViewAsType(source, R.id.price_detail_frag_text_price_mobile, "field 'textPriceMobile'", TextView.class);
    target.textConnectionCost = Utils.findRequiredViewAsType(source, R.id.price_detail_frag_text_connection_cost, "field 'textConnectionCost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceDetailFragment target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPriceFix = null;
    target.textPriceMobile = null;
    target.textConnectionCost = null;
  }
}
