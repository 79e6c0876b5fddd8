/*
 * Signs a user in by phone number, either from the form (a location spinner plus a number field)
 * or automatically with the user stored in shared preferences. Each attempt first makes sure the
 * needed runtime permissions are granted, then passes three jobs to one AsyncManager: saving the
 * eco contact, fetching gateways, and a WhoRequestRun that yields the server's UserEco. The
 * outcome chooses the next screen: MainActivity on success, PostLoginActivity for an unknown
 * number or for missing credit, or MainActivity for an auto-login that fails on the network. A new
 * attempt is ignored while a job is still running.
 */
package com.Mirelin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Mirelin.R;
import com.Mirelin.adapter.LoginLocationAdapter;
import com.Mirelin.model.GateWays;
import com.Mirelin.model.Location;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.NetworkException;
import com.Mirelin.network.exception.NoCreditException;
import com.Mirelin.network.exception.http.NotFoundException;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.GateWaysRequestAsyncRun;
import com.Mirelin.network.run.WhoRequestRun;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.LinkedList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.login_act_spinner_location)
    Spinner spinnerLocation;
    @BindView(R.id.login_act_edit_number)
    EditText editNumber;
    @BindView(R.id.login_act_linear_login)
    View linearLogin;
    @BindView(R.id.login_act_progress_login)
    View progressLogin;

    LoginLocationAdapter spinnerAdapter;

    /**
     * Holds the running or the last login job and is null until the first attempt; hasFinish()
     * decides whether a new attempt may start and whether onResume shows the form.
     */
    AsyncManager asyncManager;

    /**
     * Written by WhoRequestRun.onUser and read by onSuccess and by the missing-credit branch of
     * onError.
     */
    UserEco userEco;

    /**
     * The user of the last onLogin call, null for the form.
     */
    User pendingAutoLogin;

    /**
     * Position of the location the typed number belongs to. The spinner reports its first
     * selection after layout, which must not clear a number pre-filled for it.
     */
    int selectedLocation = -1;

    public static Intent newInstance(Activity act) {
        return new Intent(act, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        spinnerAdapter = new LoginLocationAdapter(getApplicationContext());

        spinnerLocation.setAdapter(spinnerAdapter);
        editNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the hardware Enter key and the keyboard's Done action submit the form;
                // returning false leaves the event unconsumed.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickNext();
                }
                return false;
            }
        });

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a real change of location clears the number, so a repeat report of the same
                // position keeps what was typed.
                if (i != selectedLocation) {
                    selectedLocation = i;
                    editNumber.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                editNumber.getText().clear();
            }
        });

        // A saved user must have both an origin and a number before auto-login is tried.
        User user = Util.getUser(Util.getSharedPreferences(getApplicationContext()));

        if (user != null && user.getOrigin() != null && user.getNumber() != null) {

            // Position 1 is used when the origin ISO is BE, in any letter case, and 0 otherwise.
            selectedLocation = user.getOrigin().getIso().equalsIgnoreCase("BE") ? 1 : 0;
            spinnerLocation.setSelection(selectedLocation);
            // The field shows the national form of the saved number, passed through
            // Util.cleanNumber.
            editNumber.setText(Util.cleanNumber(Util.formatNumber(user.getNumber(), "", PhoneNumberUtil.PhoneNumberFormat.NATIONAL)));
            Util.log("LoginAct", "AutoLogin " + user);

            onLogin(user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns to this screen, the form is shown again unless a login job is
        // still running, whose own callbacks manage these views.
        if (asyncManager == null || asyncManager.hasFinish()) {
            linearLogin.setVisibility(View.VISIBLE);
            progressLogin.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.login_act_button_next)
    public void onClickNext() {
        // Passing null selects the form path in onLogin.
        onLogin(null);
    }

    public void onLogin(final User userAutoLogin) {

        // Kept for the retry once the permissions are granted.
        pendingAutoLogin = userAutoLogin;
        // When permissions are missing, checkPerm asks for them and returns false; the login
        // resumes from onRequestPermissionsResult.
        if (checkPerm()) {
            Util.closeKeyboard(this);

            // A tap while a job is running does nothing.
            if (asyncManager == null || asyncManager.hasFinish()) {
                User user = userAutoLogin;

                if (user == null) {
                    // On the form path, an empty field only shows a toast.
                    if (editNumber.getText().length() == 0) {
                        Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_act_enter_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Location location = ((Location) spinnerLocation.getSelectedItem());
                    // The typed number is formatted to E.164, with the selected location's ISO as
                    // the default region, and then passed through Util.formatDom before being
                    // parsed.
                    String number = Util.formatNumber(editNumber.getText().toString(), location.getIso(), PhoneNumberUtil.PhoneNumberFormat.E164);
                    number = Util.formatDom(number);
                    Phonenumber.PhoneNumber parse = Util.parseNumber(number, "");
                    // Only numbers that the phone-number library classifies as MOBILE are
                    // accepted; a fixed line or unparsable input gets the bad-number toast.
                    if (parse == null || PhoneNumberUtil.getInstance().getNumberType(parse) != PhoneNumberUtil.PhoneNumberType.MOBILE) {
                        Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_act_bad_number, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The residence comes from the parsed number's own region, not from the
                    // spinner, and a region with no Residence entry is rejected.
                    Residence residence = Residence.getByIso(PhoneNumberUtil.getInstance().getRegionCodeForNumber(parse));

                    if (residence == null) {
                        Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_act_bad_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    user = new User(number, residence);
                }

                // A final copy for the anonymous callbacks: either the auto-login user or the one
                // built from the form.
                final User savedUser = user;

                asyncManager = new AsyncManager(this) {

                    @Override
                    public void onStart() {
                        linearLogin.setVisibility(View.INVISIBLE);
                        progressLogin.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void always() {
                    }

                    @Override
                    public void onSuccess() {
                        // Eco mode defaults to true unless the attempt used a UserEco, whose own
                        // flag is carried over; the user is saved before MainActivity starts.
                        LoginActivity.this.userEco.setEcoMode(savedUser instanceof UserEco ? savedUser.isEcoMode() : true);
                        Util.saveUser(Util.getSharedPreferences(LoginActivity.this.getApplicationContext()), LoginActivity.this.userEco);
                        LoginActivity.this.startActivity(MainActivity.newInstance(LoginActivity.this, LoginActivity.this.userEco));
                    }

                    @Override
                    public void onError(final AppException e) {
                        // A NotFoundException means the number has no account, so
                        // PostLoginActivity receives the attempted user.
                        if (e instanceof NotFoundException) {
                            LoginActivity.this.startActivity(PostLoginActivity.newInstance(LoginActivity.this, savedUser));
                        } else if (e instanceof NoCreditException) {
                            // With no credit, a UserEco outside eco mode still enters MainActivity
                            // with the auto-login user; otherwise PostLoginActivity receives the
                            // UserEco returned by the server.
                            if (savedUser instanceof UserEco && !savedUser.isEcoMode()) {
                                LoginActivity.this.startActivity(MainActivity.newInstance(LoginActivity.this, userAutoLogin));
                            } else {
                                LoginActivity.this.startActivity(PostLoginActivity.newInstance(LoginActivity.this, LoginActivity.this.userEco));
                            }
                        } else if (e instanceof NetworkException && userAutoLogin != null) {
                            // A network failure during auto-login still opens MainActivity with
                            // the stored user; on the form path it falls through to the toast.
                            LoginActivity.this.startActivity(MainActivity.newInstance(LoginActivity.this, userAutoLogin));
                        } else {
                            e.toast(LoginActivity.this.getBaseContext());
                        }
                        // Every error path shows the form again, so the user can retry.
                        LoginActivity.this.linearLogin.setVisibility(View.VISIBLE);
                        LoginActivity.this.progressLogin.setVisibility(View.INVISIBLE);
                    }
                };
                asyncManager.execute(
                        new AsyncRun() {
                            @Override
                            public void run() throws Exception {
                                // Saves the origin's eco number under Util.ContactName.MIRELIN_ECO
                                // through Util.saveContact.
                                Util.saveContact(getContext(), Util.ContactName.MIRELIN_ECO, savedUser.getOrigin().getNumberEco());
                            }
                        },
                        new GateWaysRequestAsyncRun() {
                            @Override
                            public void onGateWaysResult(GateWays gateWays, boolean fromWeb) {
                            }
                        },
                        new WhoRequestRun(user) {

                            @Override
                            public void onUser(UserEco userEco) throws AppException {
                                // Keeps the server's UserEco for onSuccess and onError.
                                LoginActivity.this.userEco = userEco;
                            }
                        });
            }
        }
    }

    /**
     * Only the permissions not yet granted are requested, under Util.RequestAct.PERMISSIONS.
     * Returns true only when none are missing.
     */
    public boolean checkPerm() {
        String[] permsAll = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
        };

        List<String> permAsk = new LinkedList<>();
        for (String perm : permsAll) {
            // Each permission is checked on its own, and only those not yet granted are collected.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permAsk.add(perm);
            }
        }

        if (permAsk.size() != 0) {
            ActivityCompat.requestPermissions(this, permAsk.toArray(new String[permAsk.size()]), Util.RequestAct.PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Util.RequestAct.PERMISSIONS) {
            boolean grant = true;
            // Any denied entry makes grant false; an empty grantResults leaves it true.
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                }
            }
            if (grant) {
                Util.showToast(getApplicationContext(), R.string.perm_ask_success);
                // Login is retried as it was asked: with the auto-login user, or from the form.
                onLogin(pendingAutoLogin);
            } else {
                // On denial nothing more happens; tapping next calls checkPerm again, which asks
                // for the permissions once more.
                Util.showToast(getApplicationContext(), R.string.perm_ask_fail);
            }
        }
    }
}
