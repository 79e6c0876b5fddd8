/*
 * Looks up LoginActivity's login views, either in its window's decor view or in a given root, and
 * stores them in the activity's fields. It also routes the next button's clicks to onClickNext.
 * unbind reverses both steps, so the activity holds no views after it.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Mirelin.R;

/**
 * Binds LoginActivity's country spinner, number field, form and progress views, and the next
 * button's click. It can be unbound once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null and throws.
   */
  private LoginActivity target;

  private View nextView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no explicit root, the whole window is searched, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing or the view has another type,
    // so a layout change fails here rather than at first use.
    target.spinnerLocation = Utils.findRequiredViewAsType(source, R.id.login_act_spinner_location, "field 'spinnerLocation'", Spinner.class);
    target.editNumber = Utils.findRequiredViewAsType(source, R.id.login_act_edit_number, "field 'editNumber'", EditText.class);
    target.linearLogin = Utils.findRequiredView(source, R.id.login_act_linear_login, "field 'linearLogin'");
    target.progressLogin = Utils.findRequiredView(source, R.id.login_act_progress_login, "field 'progressLogin'");
    // The button is kept in nextView only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.login_act_button_next, "method 'onClickNext'");
    nextView = view;
    // The debouncing listener ignores clicks until its re-enabling post runs, so a quick double
    // tap calls onClickNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the check above instead of clearing
    // twice.
    this.target = null;

    target.spinnerLocation = null;
    target.editNumber = null;
    target.linearLogin = null;
    target.progressLogin = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
