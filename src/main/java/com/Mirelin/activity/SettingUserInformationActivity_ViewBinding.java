/*
 * Binds the seven profile EditText fields of the user-information screen to the activity's
 * package-private fields, and sets them all back to null on unbind. Binding looks each view up by
 * id in the given root view and fails if any is missing or is not an EditText. Unbinding can
 * happen only once.
 */
package com.Mirelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class SettingUserInformationActivity_ViewBinding implements Unbinder {
  private SettingUserInformationActivity target;

  @UiThread
  public SettingUserInformationActivity_ViewBinding(SettingUserInformationActivity target) {
    // Uses the window's decor view as the root, so setContentView must come before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingUserInformationActivity_ViewBinding(SettingUserInformationActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or of the wrong type; the quoted field
    // name appears only in that exception.
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_firstname, "field 'editFirstName'", EditText.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_lastname, "field 'editLastName'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_email, "field 'editEmail'", EditText.class);
    target.editCompany = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_company, "field 'editCompany'", EditText.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_address, "field 'editAddress'", EditText.class);
    target.editZip = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_zip, "field 'editZip'", EditText.class);
    target.editCity = Utils.findRequiredViewAsType(source, R.id.settings_user_info_act_edit_city, "field 'editCity'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingUserInformationActivity target = this.target;
    // A second unbind throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editFirstName = null;
    target.editLastName = null;
    target.editEmail = null;
    target.editCompany = null;
    target.editAddress = null;
    target.editZip = null;
    target.editCity = null;
  }
}
