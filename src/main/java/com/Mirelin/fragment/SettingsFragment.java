/*
 * Runs the settings screen, which has an eco (call) mode switch, an international-contacts switch,
 * a remaining-credit line and entries to login-gated screens. onCreateView binds the views and
 * fills the switches from shared preferences and the current user. The switch and click handlers
 * either apply a change at once or ask the server for the user through an AsyncManager running a
 * WhoRequestRun, then update the view and save the user. Screens opened from here report back
 * through onActivityResult, keyed by request code. The prevent flags let code set a switch without
 * its own change handler reacting.
 */
package com.Mirelin.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.Mirelin.R;
import com.Mirelin.activity.BuyCreditActivity;
import com.Mirelin.activity.SettingCallLogActivity;
import com.Mirelin.activity.SettingEditNumberActivity;
import com.Mirelin.activity.SettingUserInformationActivity;
import com.Mirelin.dialog.InfoDialog;
import com.Mirelin.dialog.LoadingDialog;
import com.Mirelin.dialog.LoginDialog;
import com.Mirelin.model.Residence;
import com.Mirelin.model.UserEco;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.NoCreditException;
import com.Mirelin.network.exception.http.NotFoundException;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.WhoRequestRun;
import com.Mirelin.tool.Util;

/**
 * A fragment for settings.
 */
public class SettingsFragment extends RootFragment {

    /**
     * Bound by ButterKnife.bind in onCreateView and set to null again on unbind, so these can be
     * used only while the view exists.
     */
    @BindView(R.id.settings_frag_switch_call_mode)
    Switch switchCallMode;
    @BindView(R.id.settings_frag_switch_contact_international)
    Switch switchContactInternational;
    @BindView(R.id.settings_frag_linear_eco_mode)
    View linearEcoMode;
    @BindView(R.id.settings_frag_text_credit_left)
    TextView textCreditLeft;
    @BindView(R.id.settings_frag_loader_credit_left)
    View loaderCreditLeft;
    @BindView(R.id.settings_frag_linear_call_mode)
    View rowCallMode;

    /**
     * One loading dialog serves both the eco-mode activation check and the account validation
     * re-check, and each flow dismisses it on its own paths.
     */
    LoadingDialog loadingDialog;
    LoginDialog loginDialog;

    boolean creditRefreshing = false;
    /**
     * While either flag is true, the matching change handler returns at once, so a switch set from
     * code does not re-run activation or show the info dialog again.
     */
    boolean preventUpdateCheckBoxCallMode = false;
    boolean preventUpdateCheckBoxContactInternational = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before the switch and row fields are read below, because they are null
        // until then.
        ButterKnife.bind(this, rootView);
        // Without this the fragment's onCreateOptionsMenu is not called and the log-off item never
        // appears.
        setHasOptionsMenu(true);

        loadingDialog = new LoadingDialog(getContext(), R.string.dialog_title_checking);
        // After a login this keeps the logged user and opens the requested screen under
        // Util.RequestAct.EDIT_USER. onActivityResult takes the user that screen returns.
        loginDialog = new LoginDialog(getActivity()) {
            @Override
            public <T> void onUserLogged(UserEcoLogged user, Class<T> aclass) {
                SettingsFragment.this.setUser(user);
                SettingsFragment.this.startActivityForResult(new Intent(SettingsFragment.this.getActivity(), aclass)
                        .putExtra(Util.Parcelable.USER, user), Util.RequestAct.EDIT_USER);
            }
        };

        // The stored value is restored under the guard, so the info dialog does not pop up and the
        // preference is not written back on every view creation.
        preventUpdateCheckBoxContactInternational = true;
        switchContactInternational.setChecked(Util.getSharedPreferences(getContext()).getBoolean(Util.SharedPref.CONTACT_INTERNATIONAL, false));
        preventUpdateCheckBoxContactInternational = false;
        // The call-mode row is hidden for users whose origin is BELGIQUE.
        rowCallMode.setVisibility(getUser().getOrigin() == Residence.BELGIQUE ? View.GONE : View.VISIBLE);
        linearEcoMode.setVisibility(getUser().isEcoMode() ? View.VISIBLE : View.GONE);
        // This syncs the switch to the user's eco flag under its own guard, without starting
        // activation.
        updateEcoModeView(getUser().isEcoMode());

        // Fills the credit text from the user held right now, with no server call.
        invalidateCredit();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the log-off item, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_logoff, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_logoff:
                logout();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @OnCheckedChanged(R.id.settings_frag_switch_call_mode)
    public void onSwitchCallMode(CompoundButton buttonView, final boolean isChecked) {
        if (!preventUpdateCheckBoxCallMode) {
            // Turning eco mode off needs no credit; turning it on needs a current one.
            if (getUser() instanceof UserEco && (!isChecked || ((UserEco) getUser()).getCredit().getAmount() != 0 && !((UserEco) getUser()).getCredit().hasExpire())) {
                // For example, a UserEco with credit 5 that has not expired, switching on, lands
                // here. With credit 0, or an expired credit, switching on goes to the server
                // check. A user who is not a UserEco switching off matches neither branch, so
                // nothing happens.
                updateEcoModeView(isChecked);
                ((UserEco) getUser()).setEcoMode(isChecked);
                saveUser();
            } else if (isChecked) {
                // Asks the server for the current user so that eco mode is turned on only if the
                // refreshed account has credit.
                new AsyncManager(getContext()) {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        loadingDialog.dismiss();

                        // The refreshed user set in onUser takes eco mode and is saved.
                        updateEcoModeView(true);
                        ((UserEco) getUser()).setEcoMode(true);
                        saveUser();
                    }

                    @Override
                    public void onError(AppException exception) {
                        // A missing account or zero credit leads to a prompt to validate the
                        // account, while every other error reverts the switch.
                        if (exception instanceof NotFoundException || exception instanceof NoCreditException) {
                            final boolean isNotFound = exception instanceof NotFoundException;
                            AlertDialog mAlertDialog = new AlertDialog.Builder(SettingsFragment.this.getContext(), R.style.AppTheme_Dialog).create();
                            mAlertDialog.setTitle(R.string.dialog_title_oops);
                            mAlertDialog.setMessage(getString(isNotFound ? R.string.auth_no_account : R.string.auth_no_credits));
                            // Only the two buttons can close this prompt, so the user has to
                            // choose one.
                            mAlertDialog.setCanceledOnTouchOutside(false);
                            mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing No hides the loading dialog and turns the switch
                                    // back off under the guard.
                                    loadingDialog.dismiss();
                                    updateEcoModeView(false);
                                }
                            });
                            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing Yes opens account validation for the current user,
                                    // and the loading dialog stays shown here.
                                    BuyCreditActivity.startValidateAccount(SettingsFragment.this, SettingsFragment.this.getUser());
                                }
                            });
                            mAlertDialog.show();
                        } else {
                            // Any other failure shows the error as a toast, resets the switch and
                            // hides the loader.
                            exception.toast(SettingsFragment.this.getContext());
                            updateEcoModeView(false);
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void always() {

                    }
                }.execute(new AsyncRun[]{
                        new WhoRequestRun(getUser()) {
                            @Override
                            public void onUser(UserEco user) throws AppException {
                                // The refreshed user is stored before the credit test, so it is
                                // kept even when credit is 0. The NoCreditException thrown then
                                // matches the case onError turns into the validation prompt.
                                SettingsFragment.this.setUser(user);
                                if (user.getCredit().getAmount() == 0) {
                                    throw new NoCreditException();
                                }
                            }
                        }
                });
            }
        }
    }

    @OnCheckedChanged(R.id.settings_frag_switch_contact_international)
    public void onSwitchContactInternational(CompoundButton buttonView, final boolean isChecked) {
        // The dialog and the preference write run only for a change made by the user.
        if (!preventUpdateCheckBoxContactInternational) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).create();
            mAlertDialog.setTitle(R.string.dialog_title_information);
            mAlertDialog.setMessage(getString(isChecked ? R.string.settings_frag_contact_international_info_enable : R.string.settings_frag_contact_international_info_disable));
            mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mAlertDialog.show();

            // The preference is saved at once, whatever the dialog shows, and apply() writes it
            // asynchronously.
            Util.getSharedPreferences(getContext()).edit().putBoolean(Util.SharedPref.CONTACT_INTERNATIONAL, isChecked).apply();
            // Each link is checked for null, so the filter is pushed only when the contacts
            // fragment and its adapter exist. Otherwise the saved preference is all that changes.
            if (getMainActivity() != null && getMainActivity().contactsFragment != null && getMainActivity().contactsFragment.adapter != null) {
                getMainActivity().contactsFragment.displayInternationalOnly(isChecked);
            }
        }
    }

    @OnClick(R.id.settings_frag_relative_call_mode)
    public void onClickCallMode() {
        // Flipping the switch fires onSwitchCallMode through its listener, so tapping the row
        // works the same as tapping the switch.
        switchCallMode.setChecked(!switchCallMode.isChecked());
    }

    @OnClick(R.id.settings_frag_relative_contact_international)
    public void onClickContactInternational() {
        switchContactInternational.setChecked(!switchContactInternational.isChecked());
    }

    @OnClick(R.id.settings_frag_relative_credit)
    public void onClickCredit() {
        // Starts credit purchase for the current user, and onActivityResult handles BUY_CREDIT by
        // refreshing the credit.
        BuyCreditActivity.startBuyCredit(this, getUser());
    }

    @OnClick(R.id.settings_frag_frame_credit_left)
    public void onClickCreditLeft() {
        Util.log("Settings Frag", "onClickCreditLeft");
        // Fetches the user from the server only to refresh the credit amount shown.
        new AsyncManager(getContext()) {
            @Override
            public void onStart() {
                // The spinner replaces the amount while the request runs, and always() swaps them
                // back.
                loaderCreditLeft.setVisibility(View.VISIBLE);
                textCreditLeft.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess() {
                // Redraws the amount from the credit that onUser copied in.
                invalidateCredit();
            }

            // Errors are not shown here, and always() still restores the views.
            @Override
            public void onError(AppException exception) {
            }

            @Override
            public void always() {
                loaderCreditLeft.setVisibility(View.INVISIBLE);
                textCreditLeft.setVisibility(View.VISIBLE);
            }
        }.execute(new AsyncRun[]{
                new WhoRequestRun(getUser()) {
                    @Override
                    public void onUser(UserEco user) throws AppException {
                        // Only the credit is copied onto the held user, so its other fields, eco
                        // mode among them, stay as they are.
                        if (SettingsFragment.this.getUser() instanceof UserEco) {
                            ((UserEco) SettingsFragment.this.getUser()).setCredit(user.getCredit());
                            saveUser();
                        }
                    }
                }
        });
    }

    @OnClick(R.id.settings_frag_relative_call_log)
    public void onClickCallLog() {
        // loginDialog receives the target screen, and its onUserLogged opens that screen with
        // EDIT_USER once a user is logged in.
        loginDialog.ensureLogin(getUser(), SettingCallLogActivity.class);
    }

    @OnClick(R.id.settings_frag_relative_numbers_edit)
    public void onClickNumbersEdit() {
        loginDialog.ensureLogin(getUser(), SettingEditNumberActivity.class);
    }

    @OnClick(R.id.settings_frag_relative_personal_information)
    public void onClickPersonalInformation() {
        loginDialog.ensureLogin(getUser(), SettingUserInformationActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VALIDATE_ACCOUNT re-checks the account and turns eco mode on. BUY_CREDIT refreshes the
        // credit. EDIT_USER takes the user returned by a login-gated screen, and only it looks at
        // resultCode.
        if (requestCode == Util.RequestAct.VALIDATE_ACCOUNT) {
            // Re-checks the account after validation. onUser below marks the fresh user as eco
            // mode before storing it.
            new AsyncManager(getContext()) {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onSuccess() {
                    InfoDialog dialog = new InfoDialog(SettingsFragment.this.getActivity(), R.string.dialog_title_information);
                    dialog.setMessage(R.string.payment_success);
                    dialog.addOkButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Eco mode is applied and saved only if the switch is still on when OK
                            // is tapped.
                            if (switchCallMode.isChecked()) {
                                updateEcoModeView(true);
                                if (SettingsFragment.this.getUser() instanceof UserEco) {
                                    ((UserEco) SettingsFragment.this.getUser()).setEcoMode(true);
                                    saveUser();
                                }
                            }
                        }
                    });
                    dialog.show();

                    // Runs right after the dialog is shown, without waiting for OK, so the new
                    // credit appears at once.
                    invalidateCredit();
                }

                @Override
                public void onError(AppException exception) {
                    // Same split as in activation: a missing account or zero credit means a failed
                    // payment, and every other error is shown as a toast.
                    if (exception instanceof NotFoundException || exception instanceof NoCreditException) {
                        InfoDialog dialog = new InfoDialog(SettingsFragment.this.getActivity(), R.string.dialog_title_oops);
                        dialog.setMessage(R.string.payment_fail);
                        dialog.addOkButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateEcoModeView(false);
                            }
                        });
                        dialog.show();
                    } else {
                        exception.toast(SettingsFragment.this.getContext());
                        updateEcoModeView(false);
                    }
                }

                @Override
                public void always() {
                    // The loading dialog is dismissed on success and on error alike.
                    loadingDialog.dismiss();
                }

            }.execute(new AsyncRun[]{
                    new WhoRequestRun(getUser()) {
                        @Override
                        public void onUser(UserEco user) throws AppException {
                            user.setEcoMode(true);
                            SettingsFragment.this.setUser(user);
                        }
                    }
            });
        } else if (requestCode == Util.RequestAct.BUY_CREDIT) {
            // A return from credit purchase reuses the manual credit refresh.
            onClickCreditLeft();
        } else if (requestCode == Util.RequestAct.EDIT_USER && resultCode == Activity.RESULT_OK) {
            // The data intent is read only on RESULT_OK, where the login-gated screen returns the
            // user.
            setUser(data.getParcelableExtra(Util.Parcelable.USER));
        }
        // The super call still runs after every branch, so the parent sees all results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Changes only the view. The switch is set under the guard so onSwitchCallMode ignores it, and
     * the panel is animated with Util.expand or Util.collapse. Callers that need the flag kept
     * must also call setEcoMode and saveUser.
     */
    private void updateEcoModeView(boolean isEcoMode) {
        preventUpdateCheckBoxCallMode = true;
        switchCallMode.setChecked(isEcoMode);
        if (isEcoMode) {
            Util.expand(linearEcoMode);
        } else {
            Util.collapse(linearEcoMode);
        }
        preventUpdateCheckBoxCallMode = false;
    }

    /**
     * A UserEco shows its credit amount formatted by Util.formatPrice inside the
     * settings_frag_credit_price pattern, and any other user gets an empty text.
     */
    private void invalidateCredit() {
        textCreditLeft.setText(getUser() instanceof UserEco ? String.format(getString(R.string.settings_frag_credit_price), Util.formatPrice(((UserEco) getUser()).getCredit().getAmount())) : "");
    }
}
