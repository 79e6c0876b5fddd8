/*
 * Lets the user edit their profile fields and saves them to the server. onCreate fills the seven
 * edit fields from the user passed in the intent and sets RESULT_CANCELED as the default result.
 * save() checks the email, then sends every field through an AsyncManager using MeRequestRun. The
 * user returned by the server replaces the held one and is saved to preferences; on success the
 * activity finishes with RESULT_OK and that user.
 */
package com.Mirelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.dialog.LoadingDialog;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.ApiToken;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.match.Me__;
import com.Mirelin.network.run.MeRequestRun;
import com.Mirelin.tool.Util;

import retrofit2.Call;

/**
 * Screen for editing the user's profile fields. It expects the user under Util.Parcelable.USER and
 * returns the updated user under that key with RESULT_OK.
 */
public class SettingUserInformationActivity extends BackableActivity {

    @BindView(R.id.settings_user_info_act_edit_firstname)
    EditText editFirstName;

    @BindView(R.id.settings_user_info_act_edit_lastname)
    EditText editLastName;

    @BindView(R.id.settings_user_info_act_edit_email)
    EditText editEmail;

    @BindView(R.id.settings_user_info_act_edit_company)
    EditText editCompany;

    @BindView(R.id.settings_user_info_act_edit_address)
    EditText editAddress;

    @BindView(R.id.settings_user_info_act_edit_zip)
    EditText editZip;

    @BindView(R.id.settings_user_info_act_edit_city)
    EditText editCity;

    /**
     * Replaced in onUser by the server's copy, so onSuccess returns the updated object, not the
     * one passed in.
     */
    UserEcoLogged user;
    LoadingDialog loadingDialog;
    AsyncManager asyncManager;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_user_info);
        ButterKnife.bind(this);

        // The USER extra must be present; a null here fails at the setText calls below.
        user = getIntent().getParcelableExtra(Util.Parcelable.USER);
        loadingDialog = new LoadingDialog(this, R.string.dialog_title_saving);

        editFirstName.setText(user.getFirstname());
        editLastName.setText(user.getLastname());
        editEmail.setText(user.getEmail());
        editCompany.setText(user.getCompany());
        editAddress.setText(user.getAddress());
        editZip.setText(user.getZipCode());
        editCity.setText(user.getCity());

        // Leaving without a successful save therefore returns RESULT_CANCELED and no user.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_save) {
            save();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void save() {
        // The email is the only field checked; the others may be empty and are sent as empty
        // strings.
        if (!Util.isEmailValid(editEmail.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.settings_user_information_act_bad_email, Toast.LENGTH_LONG).show();
            return;
        }

        // The keyboard is closed only after validation passes, so it stays open when the email is
        // rejected.
        Util.closeKeyboard(this);

        // If a request is still running, another tap on save does nothing.
        if (asyncManager == null || asyncManager.hasFinish()) {
            asyncManager = new AsyncManager(this) {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onSuccess() {
                    setResult(RESULT_OK, new Intent().putExtra(Util.Parcelable.USER, user));
                    SettingUserInformationActivity.this.onBackPressed();
                }

                @Override
                public void always() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(AppException e) {
                    e.toast(SettingUserInformationActivity.this.getApplicationContext());
                }
            };

            asyncManager.execute(new MeRequestRun(user) {
                @Override
                public ApiToken getToken() {
                    // The token is read from the current field at call time, not from the user
                    // given to the constructor.
                    return SettingUserInformationActivity.this.user.getApiToken();
                }

                @Override
                public Call<Me__> getCall(ApiService webService) {
                    // The field texts are read when the call is built, so this sends what is on
                    // screen at save time.
                    return webService.updateMe(SettingUserInformationActivity.this.user.getApiToken().getAuthHeader(),
                            editFirstName.getText().toString(),
                            editLastName.getText().toString(),
                            editEmail.getText().toString(),
                            editCompany.getText().toString(),
                            editAddress.getText().toString(),
                            editZip.getText().toString(),
                            editCity.getText().toString());
                }

                @Override
                public void onUser(UserEcoLogged userEcoLogged) throws AppException {
                    // Replaces the field before saving, so both the stored copy and the returned
                    // intent hold the server's version.
                    SettingUserInformationActivity.this.user = userEcoLogged;
                    Util.saveUser(Util.getSharedPreferences(getContext()), SettingUserInformationActivity.this.user);
                }
            });
        }
    }
}
