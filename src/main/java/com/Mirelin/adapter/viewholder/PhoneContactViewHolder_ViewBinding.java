/*
 * Finds the picture and name views by id in a row view, assigns them to a PhoneContactViewHolder,
 * and sets both back to null on unbind. Each lookup throws if its id is missing or the view is not
 * of the expected type.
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

public class PhoneContactViewHolder_ViewBinding implements Unbinder {
  private PhoneContactViewHolder target;

  @UiThread
  public PhoneContactViewHolder_ViewBinding(PhoneContactViewHolder target, View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.phonecontact_adt_image_picture, "field 'picture'", ImageView.class);
    target.display = Utils.findRequiredViewAsType(source, R.id.phonecontact_adt_text_display, "field 'display'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneContactViewHolder target = this.target;
    // The null check makes a second unbind fail loudly instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.display = null;
  }
}
