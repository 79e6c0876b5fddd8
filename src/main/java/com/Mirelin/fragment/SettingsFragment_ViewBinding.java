/*
 * Connects a SettingsFragment to its inflated view. The constructor finds each required view by
 * id, assigns the fragment's fields and attaches listeners that forward to the fragment's handler
 * methods. unbind reverses this once: it sets the fragment's fields to null and removes every
 * listener. Views that carry listeners are kept in this object's own fields so unbind can still
 * reach them after the fragment's fields are cleared.
 */
package com.Mirelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  private SettingsFragment target;

  /**
   * Each of these keeps a view whose listener unbind must remove.
   */
  private View switchCallModeView;

  private View switchContactInternationalView;

  private View callModeView;

  private View contactInternationalView;

  private View creditView;

  private View creditLeftView;

  private View callLogView;

  private View numbersEditView;

  private View personalInformationView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.rowCallMode = Utils.findRequiredView(source, R.id.settings_frag_linear_call_mode, "field 'rowCallMode'");
    view = Utils.findRequiredView(source, R.id.settings_frag_switch_call_mode, "field 'switchCallMode' and method 'onSwitchCallMode'");
    // castView also checks that the view is a Switch before assigning it.
    target.switchCallMode = Utils.castView(view, R.id.settings_frag_switch_call_mode, "field 'switchCallMode'", Switch.class);
    switchCallModeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onSwitchCallMode(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_frag_switch_contact_international, "field 'switchContactInternational' and method 'onSwitchContactInternational'");
    target.switchContactInternational = Utils.castView(view, R.id.settings_frag_switch_contact_international, "field 'switchContactInternational'", Switch.class);
    switchContactInternationalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onSwitchContactInternational(p0, p1);
      }
    });
    // Views without handlers are only assigned, so the binder keeps no reference to them.
    target.linearEcoMode = Utils.findRequiredView(source, R.id.settings_frag_linear_eco_mode, "field 'linearEcoMode'");
    target.textCreditLeft = Utils.findRequiredViewAsType(source, R.id.settings_frag_text_credit_left, "field 'textCreditLeft'", TextView.class);
    target.loaderCreditLeft = Utils.findRequiredView(source, R.id.settings_frag_loader_credit_left, "field 'loaderCreditLeft'");
    view = Utils.findRequiredView(source, R.id.settings_frag_relative_call_mode, "method 'onClickCallMode'");
    callModeView = view;
    // DebouncingOnClickListener drops a click that arrives soon after another one, which keeps a
    // double tap from starting a screen or request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCallMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_frag_relative_contact_international, "method 'onClickContactInternational'");
    contactInternationalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactInternational();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_frag_relative_credit, "method 'onClickCredit'");
    creditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCredit();
      }
    });
    // The credit frame's click starts the server credit refresh in the fragment.
    view = Utils.findRequiredView(source, R.id.settings_frag_frame_credit_left, "method 'onClickCreditLeft'");
    creditLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreditLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_frag_relative_call_log, "method 'onClickCallLog'");
    callLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCallLog();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_frag_relative_numbers_edit, "method 'onClickNumbersEdit'");
    numbersEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumbersEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_frag_relative_personal_information, "method 'onClickPersonalInformation'");
    personalInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPersonalInformation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Calling unbind a second time throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are set to null, so it must not touch them after unbind.
    target.rowCallMode = null;
    target.switchCallMode = null;
    target.switchContactInternational = null;
    target.linearEcoMode = null;
    target.textCreditLeft = null;
    target.loaderCreditLeft = null;

    ((CompoundButton) switchCallModeView).setOnCheckedChangeListener(null);
    // Each listener is removed before its reference is dropped, so a view that outlives the
    // binding no longer calls into the fragment.
    switchCallModeView = null;
    ((CompoundButton) switchContactInternationalView).setOnCheckedChangeListener(null);
    switchContactInternationalView = null;
    callModeView.setOnClickListener(null);
    callModeView = null;
    contactInternationalView.setOnClickListener(null);
    contactInternationalView = null;
    creditView.setOnClickListener(null);
    creditView = null;
    creditLeftView.setOnClickListener(null);
    creditLeftView = null;
    callLogView.setOnClickListener(null);
    callLogView = null;
    numbersEditView.setOnClickListener(null);
    numbersEditView = null;
    personalInformationView.setOnClickListener(null);
    personalInformationView = null;
  }
}
