/*
 * Binds PostLoginActivity's six view fields through ButterKnife and forwards clicks on the classic
 * and credit buttons to onClickClassic and onClickCredit. unbind clears the fields and listeners
 * and may run only once.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class PostLoginActivity_ViewBinding implements Unbinder {
  private PostLoginActivity target;

  /**
   * Kept only so unbind can detach the listeners set on the two buttons.
   */
  private View classicView;
  private View creditView;

  @UiThread
  public PostLoginActivity_ViewBinding(PostLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostLoginActivity_ViewBinding(final PostLoginActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.post_login_act_title, "field 'textTitle'", TextView.class);
    // One lookup serves both the textBtnClassic field and the debounced click listener, which
    // drops repeat taps until the main thread re-enables clicks.
    view = Utils.findRequiredView(source, R.id.post_login_act_btn_classic, "field 'textBtnClassic' and method 'onClickClassic'");
    target.textBtnClassic = Utils.castView(view, R.id.post_login_act_btn_classic, "field 'textBtnClassic'", TextView.class);
    classicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClassic();
      }
    });
    target.textDescClassic = Utils.findRequiredViewAsType(source, R.id.post_login_act_text_classic_desc, "field 'textDescClassic'", TextView.class);
    target.linearSeparateOr = Utils.findRequiredView(source, R.id.post_login_act_linear_separate_or, "field 'linearSeparateOr'");
    view = Utils.findRequiredView(source, R.id.post_login_act_btn_credit, "field 'textBtnCredit' and method 'onClickCredit'");
    target.textBtnCredit = Utils.castView(view, R.id.post_login_act_btn_credit, "field 'textBtnCredit'", TextView.class);
    creditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCredit();
      }
    });
    target.textDescCredit = Utils.findRequiredViewAsType(source, R.id.post_login_act_text_credit_desc, "field 'textDescCredit'", TextView.class);
  }

  /**
   * target doubles as the bound flag: nulling it first makes a second unbind throw
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textBtnClassic = null;
    target.textDescClassic = null;
    target.linearSeparateOr = null;
    target.textBtnCredit = null;
    target.textDescCredit = null;

    // Detaching the listeners drops their captured reference to the activity.
    classicView.setOnClickListener(null);
    classicView = null;
    creditView.setOnClickListener(null);
    creditView = null;
  }
}
