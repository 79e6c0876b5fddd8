/*
 * Lets the user edit their list of phone numbers, up to five, and saves the list to the server.
 * onCreate reads the user from the intent and fills an EditNumberAdapter, putting the primary
 * number first. The add button's visibility is recomputed each time the adapter reports a change
 * or the menu is prepared. save() checks every entry with libphonenumber and stops at the first
 * bad one. If all pass, it sends the list through an AsyncManager, stores the returned numbers on
 * the user, and finishes with RESULT_OK and the updated user.
 */
package com.Mirelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.EditNumberAdapter;
import com.Mirelin.dialog.LoadingDialog;
import com.Mirelin.model.EditableNumber;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.match.PhoneNumberFormated;
import com.Mirelin.network.match.PhoneNumbers__;
import com.Mirelin.network.match.PutPhoneNumbers__;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Screen for editing the user's phone numbers. It expects a UserEcoLogged parcel under
 * Util.Parcelable.USER and, after a successful save, returns the updated user under the same key
 * with RESULT_OK.
 */
public class SettingEditNumberActivity extends BackableActivity {

    @BindView(R.id.edit_number_act_list)
    ListView listView;

    @BindView(R.id.edit_number_act_root)
    FrameLayout root;

    /**
     * Holds the rows being edited; save() reads its items in list order to build the request.
     */
    EditNumberAdapter adapter;
    /**
     * Assigned in onPrepareOptionsMenu; notifyMenuAddBtn dereferences it, so it must be set before
     * that method runs.
     */
    MenuItem menuAddBtn;
    UserEcoLogged user;
    LoadingDialog loadingDialog;
    /**
     * Kept between saves so a new request starts only when none is running.
     */
    AsyncManager asyncManager;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_edit_number);
        ButterKnife.bind(this);

        // The USER extra is required: if it is missing, getParcelableExtra returns null and the
        // next line fails.
        user = getIntent().getParcelableExtra(Util.Parcelable.USER);
        loadingDialog = new LoadingDialog(this, R.string.dialog_title_saving);

        List<EditableNumber> editablePhoneNumbers = new ArrayList<>(user.getPhoneNumbers().size());
        for (PhoneNumberFormated phoneNumber : user.getPhoneNumbers()) {
            // Each row keeps the E.164 form together with a cleaned national form for display.
            EditableNumber editableNumber = new EditableNumber(phoneNumber.getE164(), Util.cleanNumber(phoneNumber.getNational()));
            // The number matching the user's primary number is moved to index 0, so for numbers A,
            // B, C with B primary the list becomes B, A, C.
            if (phoneNumber.getE164().equalsIgnoreCase(user.getNumber())) {
                editablePhoneNumbers.add(0, editableNumber);
            } else {
                editablePhoneNumbers.add(editableNumber);
            }
        }

        // The anonymous subclass lets the adapter tell the activity when rows change, so the add
        // button's visibility stays in step with the row count.
        adapter = new EditNumberAdapter(this, editablePhoneNumbers, user.getNumber()) {
            @Override
            public void onUpdate() {
                notifyMenuAddBtn();
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        inflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuAddBtn = menu.findItem(R.id.menu_add);
        notifyMenuAddBtn();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_add) {
            // The five-row cap is checked both here and in notifyMenuAddBtn.
            if (adapter.getCount() < 5) {
                adapter.add(new EditableNumber());
                // Scrolls to the end of the list so the new blank row is shown.
                listView.setSelection(adapter.getCount());
                notifyMenuAddBtn();
            }
        } else if (item.getItemId() == R.id.menu_save) {
            save();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void notifyMenuAddBtn() {
        // The button shows only while there are fewer than five rows: with four rows it is
        // visible, and adding a fifth hides it.
        menuAddBtn.setVisible(adapter.getCount() < 5);
    }

    private void save() {
        Util.closeKeyboard(this);

        final List<String> numbersToUpdate = new ArrayList<>();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        for (EditableNumber editableNumber : adapter.getItems()) {
            String numberInput = editableNumber.getValue();
            // A null value is skipped, not rejected, so it is left out of the request.
            if (numberInput == null) {
                continue;
            }
            String number;
            Phonenumber.PhoneNumber phoneNumber;
            // -1 means no error; any other value is the string resource for the toast.
            int toastErr = -1;
            try {
                // The input is read with the user's origin region as the default, so a national
                // number gets that country code. The later parse with an empty region works only
                // because the E.164 string starts with + and a country code.
                number = Util.formatNumber(numberInput, user.getOrigin().getIso(), PhoneNumberUtil.PhoneNumberFormat.E164);
                number = Util.formatDom(number);
                phoneNumber = phoneNumberUtil.parse(number, "");
                PhoneNumberUtil.PhoneNumberType type = PhoneNumberUtil.getInstance().getNumberType(phoneNumber);

                // Only valid numbers typed exactly FIXED_LINE or MOBILE are accepted; other types,
                // such as FIXED_LINE_OR_MOBILE or VOIP, get the bad-number message.
                if (phoneNumberUtil.isValidNumber(phoneNumber) &&
                        (type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE ||
                        type == PhoneNumberUtil.PhoneNumberType.MOBILE)) {
                    String iso = phoneNumberUtil.getRegionCodeForNumber(phoneNumber);
                    // The number's region must match the origin: with origin FR, a valid BE number
                    // is refused with bad_origin.
                    if (!iso.equalsIgnoreCase(user.getOrigin().getIso())) {
                        toastErr = R.string.settings_edit_number_act_bad_origin;
                    }
                } else {
                    toastErr = R.string.settings_edit_number_act_bad_number;
                }
                if (toastErr == -1) {
                    numbersToUpdate.add(number);
                }
            } catch (Exception e) {
                toastErr = R.string.settings_edit_number_act_bad_number;
            }
            // The first failing entry aborts the whole save, so no request is sent. The toast
            // shows the raw input in the message's format slot.
            if (toastErr != -1) {
                Toast.makeText(getApplicationContext(), String.format(getString(toastErr), numberInput), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A tap while a request is still running does nothing, which keeps duplicate PUTs from
        // being sent.
        if (asyncManager == null || asyncManager.hasFinish()) {
            asyncManager = new AsyncManager(getApplicationContext()) {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onSuccess() {
                    // Returns the same user object that onResponse updated with the server's
                    // numbers.
                    setResult(RESULT_OK, new Intent().putExtra(Util.Parcelable.USER, user));
                    SettingEditNumberActivity.this.onBackPressed();
                }

                @Override
                public void always() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(AppException e) {
                    e.toast(SettingEditNumberActivity.this.getApplicationContext());
                }
            };

            asyncManager.execute(new RequestAsyncRun<PhoneNumbers__>() {
                @Override
                public Call<PhoneNumbers__> getCall(ApiService webService) {
                    // The body holds only the E.164 strings that passed validation, in adapter
                    // order.
                    return webService.updatePhoneNumber(user.getApiToken().getAuthHeader(), new PutPhoneNumbers__(numbersToUpdate));
                }

                @Override
                public void onResponse(PhoneNumbers__ response) throws Exception {
                    // Replaces the user's numbers with the list the server sent back and saves the
                    // user to shared preferences.
                    user.setPhoneNumbers(response.getPhoneNumbers());
                    Util.saveUser(Util.getSharedPreferences(getContext()), user);
                }
            });
        }
    }
}
