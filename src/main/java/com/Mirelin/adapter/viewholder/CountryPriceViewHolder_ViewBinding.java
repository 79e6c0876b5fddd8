/*
 * Looks up the flag image and the country text by id in a row view, assigns them to a
 * CountryPriceViewHolder, and sets them back to null on unbind. Each lookup throws if its id is
 * absent or the view has the wrong type.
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

public class CountryPriceViewHolder_ViewBinding implements Unbinder {
  private CountryPriceViewHolder target;

  @UiThread
  public CountryPriceViewHolder_ViewBinding(CountryPriceViewHolder target, View source) {
    this.target = target;

    target.flag = Utils.findRequiredViewAsType(source, R.id.pricing_adt_image_flag, "field 'flag'", ImageView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.pricing_adt_text_country, "field 'country'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryPriceViewHolder target = this.target;
    // Unbinding twice throws, because the target reference is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flag = null;
    target.country = null;
  }
}
