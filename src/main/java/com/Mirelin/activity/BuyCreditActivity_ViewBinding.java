/*
 * Binds BuyCreditActivity's webView and progress fields to views found under the window's decor
 * view or under a given root, and nulls them again on unbind. A missing view, or one of the wrong
 * type, fails during binding with the field name in the message.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class BuyCreditActivity_ViewBinding implements Unbinder {
  private BuyCreditActivity target;

  @UiThread
  public BuyCreditActivity_ViewBinding(BuyCreditActivity target) {
    // With no explicit root, the lookups search the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyCreditActivity_ViewBinding(BuyCreditActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.buy_credit_act_webview, "field 'webView'", WebView.class);
    target.progress = Utils.findRequiredView(source, R.id.buy_credit_act_progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyCreditActivity target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progress = null;
  }
}
