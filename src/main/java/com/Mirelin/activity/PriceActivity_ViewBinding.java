/*
 * Binds PriceActivity's annotated fields to their views in the inflated layout and wires the
 * update view's click to onClickUpdate. The constructor looks each view up by id from a root view
 * and assigns it to the activity; unbind reverses this by clearing every bound field and the click
 * listener, and may run only once.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class PriceActivity_ViewBinding implements Unbinder {
  private PriceActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been cleared.
   */
  private View textUpdateView;

  @UiThread
  public PriceActivity_ViewBinding(PriceActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PriceActivity_ViewBinding(final PriceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.imageFlag = Utils.findRequiredViewAsType(source, R.id.price_act_image_flag, "field 'imageFlag'", ImageView.class);
    target.textFlag = Utils.findRequiredViewAsType(source, R.id.price_act_text_flag, "field 'textFlag'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.price_act_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.price_act_pager, "field 'viewPager'", ViewPager.class);
    target.textLastUpdate = Utils.findRequiredViewAsType(source, R.id.price_act_text_last_update, "field 'textLastUpdate'", TextView.class);
    target.progessUpdate = Utils.findRequiredViewAsType(source, R.id.price_act_progress_update, "field 'progessUpdate'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.price_act_text_update, "field 'textUpdate' and method 'onClickUpdate'");
    target.textUpdate = view;
    textUpdateView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap starts one update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceActivity target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageFlag = null;
    target.textFlag = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.textLastUpdate = null;
    target.progessUpdate = null;
    target.textUpdate = null;

    textUpdateView.setOnClickListener(null);
    textUpdateView = null;
  }
}
