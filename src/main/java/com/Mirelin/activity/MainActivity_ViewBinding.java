/*
 * Binds MainActivity's views and click handlers through ButterKnife. The constructor looks up each
 * required view under a root view, writes it into the activity's fields and attaches listeners
 * that forward clicks to the activity's handler methods. All twelve keypad keys (0–9, star and
 * hash) share one digit handler, which receives the tapped key layout. The zero key and the delete
 * control also forward long presses. unbind reverses all of this once, clearing the activity
 * fields and detaching every listener, and throws if called a second time.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound views. unbind sets it to null, and that null is the
   * marker that the bindings were already cleared.
   */
  private MainActivity target;

  /**
   * These views are kept only so unbind can detach the listeners attached to them. The activity's
   * own fields do not cover the close control, the keys or the delete control.
   */
  private View dialerFabView;
  private View callFabView;
  private View dialerCloseView;
  private View key0View;
  private View key1View;
  private View key2View;
  private View key3View;
  private View key4View;
  private View key5View;
  private View key6View;
  private View key7View;
  private View key8View;
  private View key9View;
  private View keyStarView;
  private View keyHashView;
  private View deleteView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent, and the AsType variant also throws if the
    // view is not a Toolbar. The quoted text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_act_toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.main_act_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_act_pager, "field 'viewPager'", ViewPager.class);
    // The view is looked up once as a plain View, then cast for the field and reused for the
    // listener, so one lookup serves both dialerFab and onClickShowDialer.
    view = Utils.findRequiredView(source, R.id.main_act_fab_dialer, "field 'dialerFab' and method 'onClickShowDialer'");
    target.dialerFab = Utils.castView(view, R.id.main_act_fab_dialer, "field 'dialerFab'", FloatingActionButton.class);
    dialerFabView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after a handled click, so a rapid double tap reaches onClickShowDialer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowDialer();
      }
    });
    // Bound as a plain View with no cast, so the dialer container can be any layout type.
    target.dialerView = Utils.findRequiredView(source, R.id.main_act_linear_dialer, "field 'dialerView'");
    target.dialerEditNumber = Utils.findRequiredViewAsType(source, R.id.dialer_include_edit_number, "field 'dialerEditNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialer_include_image_call, "field 'callFab' and method 'onClickCall'");
    target.callFab = Utils.castView(view, R.id.dialer_include_image_call, "field 'callFab'", FloatingActionButton.class);
    callFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    target.dialerDestView = Utils.findRequiredView(source, R.id.dialer_include_linear_dest, "field 'dialerDestView'");
    target.dialerDestFlag = Utils.findRequiredViewAsType(source, R.id.dialer_include_img_dest_flag, "field 'dialerDestFlag'", ImageView.class);
    target.dialerDestName = Utils.findRequiredViewAsType(source, R.id.dialer_include_text_dest_name, "field 'dialerDestName'", TextView.class);
    // The close control has no activity field. It is bound only for its click handler, so
    // dialerCloseView is the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_close, "method 'onClickHideDialer'");
    dialerCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHideDialer();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_0, "method 'onClickDigit' and method 'onLongClickDigit0'");
    key0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam hands the tapped view to onClickDigit as a LinearLayout and throws if the key
        // is some other type. One handler serves all twelve keys, so it must tell them apart from
        // the view it receives.
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    // Long-click listeners are plain rather than debounced. The boolean from onLongClickDigit0
    // goes back to Android, where true consumes the press so no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickDigit0();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_1, "method 'onClickDigit'");
    key1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_2, "method 'onClickDigit'");
    key2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_3, "method 'onClickDigit'");
    key3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_4, "method 'onClickDigit'");
    key4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_5, "method 'onClickDigit'");
    key5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_6, "method 'onClickDigit'");
    key6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_7, "method 'onClickDigit'");
    key7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_8, "method 'onClickDigit'");
    key8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_9, "method 'onClickDigit'");
    key9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    // Star and hash reuse the same digit handler as the numeric keys, with no special binding.
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_star, "method 'onClickDigit'");
    keyStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_include_linear_key_hash, "method 'onClickDigit'");
    keyHashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDigit((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClickDigit", 0, LinearLayout.class));
      }
    });
    // The delete control forwards a short click and a long press to two separate handlers, both
    // registered on the same view.
    view = Utils.findRequiredView(source, R.id.dialer_include_frame_delete, "method 'onClickRemoveDigit' and method 'onLongClickRemoveDigit'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemoveDigit();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickRemoveDigit();
      }
    });
  }

  /**
   * Clears every binding exactly once. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes any later unbind call fail at the check above.
    this.target = null;

    // Dropping the activity's view references lets the views be released together with the old
    // layout.
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.dialerFab = null;
    target.dialerView = null;
    target.dialerEditNumber = null;
    target.callFab = null;
    target.dialerDestView = null;
    target.dialerDestFlag = null;
    target.dialerDestName = null;

    // Each listener captured target, so it is removed here. Only key 0 and delete had long-click
    // listeners, so only those two clear one.
    dialerFabView.setOnClickListener(null);
    dialerFabView = null;
    callFabView.setOnClickListener(null);
    callFabView = null;
    dialerCloseView.setOnClickListener(null);
    dialerCloseView = null;
    key0View.setOnClickListener(null);
    key0View.setOnLongClickListener(null);
    key0View = null;
    key1View.setOnClickListener(null);
    key1View = null;
    key2View.setOnClickListener(null);
    key2View = null;
    key3View.setOnClickListener(null);
    key3View = null;
    key4View.setOnClickListener(null);
    key4View = null;
    key5View.setOnClickListener(null);
    key5View = null;
    key6View.setOnClickListener(null);
    key6View = null;
    key7View.setOnClickListener(null);
    key7View = null;
    key8View.setOnClickListener(null);
    key8View = null;
    key9View.setOnClickListener(null);
    key9View = null;
    keyStarView.setOnClickListener(null);
    keyStarView = null;
    keyHashView.setOnClickListener(null);
    keyHashView = null;
    deleteView.setOnClickListener(null);
    deleteView.setOnLongClickListener(null);
    deleteView = null;
  }
}
