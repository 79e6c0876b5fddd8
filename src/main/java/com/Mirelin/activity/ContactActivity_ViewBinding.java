/*
 * Fills ContactActivity's five view fields from the view tree and sets them to null on unbind.
 * Every lookup is required: a missing id, or a view of another class, makes the constructor fail
 * with the field name in the message.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // With no explicit root, the lookups search the activity's whole window, starting from its
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target, View source) {
    this.target = target;

    // The views are looked up only once, so setContentView must already have run; in
    // ContactActivity, ButterKnife.bind comes after it.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.contact_act_collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.imagePicture = Utils.findRequiredViewAsType(source, R.id.contact_act_image_picture, "field 'imagePicture'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.contact_act_toolbar, "field 'toolbar'", Toolbar.class);
    target.listNumbers = Utils.findRequiredViewAsType(source, R.id.contact_act_list_number, "field 'listNumbers'", ListView.class);
    target.listLogs = Utils.findRequiredViewAsType(source, R.id.contact_act_list_log, "field 'listLogs'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.collapsingToolbar = null;
    target.imagePicture = null;
    target.toolbar = null;
    target.listNumbers = null;
    target.listLogs = null;
  }
}
