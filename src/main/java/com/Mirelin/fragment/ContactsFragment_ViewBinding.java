/*
 * Binds ContactsFragment's swipe layout and list view from a given root into the fragment's
 * fields. unbind sets them back to null and refuses a second call.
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

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view is of another type.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.contacts_frag_swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.contacts_frag_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws instead of clearing twice.
    this.target = null;

    target.swipe = null;
    target.listView = null;
  }
}
