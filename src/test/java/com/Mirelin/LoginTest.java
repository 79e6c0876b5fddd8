/*
 * Drives LoginActivity through the permission request, form validation, choosing a country, the
 * IME Done key and automatic login with a stored user. type() sets the number, presses Next and
 * drains the main looper, so toasts and permission requests can be checked at once. A successful
 * login is checked by following the activity it started and reading the user stored in shared
 * preferences. contactNumber() queries the contacts provider to see which numbers the login saved.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.Mirelin.activity.LoginActivity;
import com.Mirelin.activity.MainActivity;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.tool.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity login;

    private void type(String number) {
        ((EditText) login.findViewById(R.id.login_act_edit_number)).setText(number);
        login.findViewById(R.id.login_act_button_next).performClick();
        // Runs work posted to the main thread, so the toast or permission request from the click
        // exists before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: permissions, the form's mistakes, then a login that saves contacts, gateways and user. */
    @Test
    public void loginWithMobileNumber() throws Exception {
        // CALL_PHONE is denied first so the first Next asks for it; the request code proves the
        // activity asked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        type("0612345678");
        assertEquals(Util.RequestAct.PERMISSIONS, shadowOf(login).getLastRequestedPermission().requestCode);
        // Granting now makes later clicks go past the permission step to validation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // An empty field and a number starting 01 are each refused with their own toast, while 06
        // numbers pass.
        type("");
        assertEquals(string(R.string.login_act_enter_number), ShadowToast.getTextOfLatestToast());
        type("01 42 68 53 00");
        assertEquals(string(R.string.login_act_bad_number), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_act_edit_number)).setText("06 12 34 56 78");
        // The permission result is delivered by hand with a grant, which carries on the login with
        // the number already in the field; settle() waits for the server reply.
        login.onRequestPermissionsResult(Util.RequestAct.PERMISSIONS, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();

        Activity main = follow(login);
        assertTrue(main instanceof MainActivity);
        User saved = Util.getUser(Util.getSharedPreferences(login));
        // The fake server's answer for this number makes the saved user an eco user with id 7.
        assertTrue(saved instanceof UserEco && saved.isEcoMode());
        assertEquals(VALID, saved.getNumber());
        assertEquals(7, saved.getId());
        assertNotNull(Util.getGateWays(Util.getSharedPreferences(login)));
        // Login also writes the service contacts: the eco one in international form, the other in
        // national form with spaces.
        assertEquals("+33100000001", contactNumber("Mirelin Eco"));
        assertEquals("01 70 00 00 01", contactNumber("Mirelin"));
    }

    /** Job 1: Belgium picked in the spinner and the IME's Done key. */
    @Test
    public void loginFromBelgiumWithDone() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.login_act_spinner_location)).setSelection(1);
        EditText number = login.findViewById(R.id.login_act_edit_number);
        number.setText("0470 12 34 56");
        // The Done action submits the form the same way the Next button does.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();

        follow(login);
        assertEquals(BELGIAN, Util.getUser(Util.getSharedPreferences(login)).getNumber());
    }

    /** Job 2: a stored user logs in again; without network the stored user still opens the main screen. */
    @Test
    public void autoLogin() throws Exception {
        Util.saveUser(Util.getSharedPreferences(RuntimeEnvironment.getApplication()), user(VALID));
        // The server is stopped after the user is saved, so the login screen has to go on with the
        // stored user alone.
        server.stop();

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();

        // The field is filled from the stored user in national form.
        assertEquals("0612345678", ((EditText) login.findViewById(R.id.login_act_edit_number)).getText().toString());
        MainActivity main = (MainActivity) follow(login);
        assertEquals(VALID, main.getCurrentUser().getNumber());
    }

    private String contactNumber(String name) {
        // The LIKE pattern is the contact name itself; with a null projection the provider's full
        // column set is returned, and column 1 of the data row is taken as the contact id.
        try (Cursor contact = login.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "display_name like ?", new String[]{name}, null)) {
            contact.moveToFirst();
            try (Cursor phones = login.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "contact_id = ?", new String[]{contact.getString(1)}, null)) {
                phones.moveToFirst();
                // Column 0 of the phone row is read as the saved number, exactly as stored.
                return phones.getString(0);
            }
        }
    }
}
