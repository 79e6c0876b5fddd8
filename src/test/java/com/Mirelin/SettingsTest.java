/*
 * Exercises the settings tab of MainActivity and the account screens reached from it, under
 * Robolectric against the shared test server. Account screens are guarded by a password dialog:
 * account() opens settings, taps a row, enters the accepted password through password(), then
 * builds the screen from the intent MainActivity started so it runs its own setup and requests.
 * click() runs the main looper one second ahead after each tap so posted work and dialogs appear,
 * and settle() follows wherever a request has to finish. Several tests point the api.base_url
 * system property at a closed port to force a network failure, then restore it to the server.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.Mirelin.activity.MainActivity;
import com.Mirelin.activity.SettingCallLogActivity;
import com.Mirelin.activity.SettingEditNumberActivity;
import com.Mirelin.activity.SettingUserInformationActivity;
import com.Mirelin.model.UserEco;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.ApiToken;
import com.Mirelin.tool.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stub.ApiServer;

public class SettingsTest extends AppTest {

    private MainActivity main;

    private void openSettings(UserEco user) throws InterruptedException {
        // Tab index 3 holds the settings.
        main = openTab(user, 3);
    }

    private void click(View view) {
        view.performClick();
        // Running the looper one second ahead also executes delayed tasks that a tap posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String credit() {
        return ((TextView) main.findViewById(R.id.settings_frag_text_credit_left)).getText().toString();
    }

    /**
     * Depth-first search for the first EditText in the view tree; returns null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check sits in the loop condition, so a leaf that is not an EditText ends
        // the loop at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the password in the account dialog and confirms it. */
    private static void password(String password) throws InterruptedException {
        // Relies on the password dialog being the most recent dialog shown.
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(login.getWindow().getDecorView()).setText(password);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens an account screen as the settings do, through the password dialog. */
    private <T extends Activity> T account(int row, Class<T> screen) throws InterruptedException {
        openSettings(user(VALID));
        click(main.findViewById(row));
        password("lilas");
        // Robolectric records the started intent but does not launch it, so the screen is built
        // here from that intent; getNextStartedActivity also removes it from the queue.
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return activity;
    }

    /** Job 13: credit refresh, buy credit, the eco switch and the international contacts switch. */
    @Test
    public void settings() throws Exception {
        // The contact is saved before the tab opens, so the contacts list starts with one entry.
        Util.saveContact(RuntimeEnvironment.getApplication(), "Zoé", "+33612345679");
        openSettings(user(VALID));
        ListView contacts = main.contactsFragment.getView().findViewById(R.id.contacts_frag_list);
        assertEquals(1, contacts.getAdapter().getCount());
        // Credit is shown with two decimals and a euro sign; tapping the credit frame refetches it
        // after the server amount changes.
        assertEquals("12.50 €", credit());
        server.account(VALID).credit.addProperty("amount", 5);
        click(main.findViewById(R.id.settings_frag_frame_credit_left));
        settle();
        assertEquals("5.00 €", credit());

        click(main.findViewById(R.id.settings_frag_relative_credit));
        // Buying credit opens another activity; once the server amount changes, a RESULT_OK from
        // it makes the tab reload the credit.
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertTrue(buy.getComponent().getClassName().endsWith("BuyCreditActivity"));
        server.account(VALID).credit.addProperty("amount", 25);
        shadowOf(main).receiveResult(buy, Activity.RESULT_OK, null);
        settle();
        assertEquals("25.00 €", credit());

        // One tap turns eco mode off: the switch, the stored user and the eco panel all follow.
        click(main.findViewById(R.id.settings_frag_relative_call_mode));
        assertFalse(((Switch) main.findViewById(R.id.settings_frag_switch_call_mode)).isChecked());
        assertFalse(Util.getUser(Util.getSharedPreferences(main)).isEcoMode());
        assertEquals(View.GONE, main.findViewById(R.id.settings_frag_linear_eco_mode).getVisibility());

        // Enabling international contacts shows an info dialog and stores the preference; once
        // settled, the one saved contact no longer appears in the list.
        click(main.findViewById(R.id.settings_frag_relative_contact_international));
        dialog(string(R.string.settings_frag_contact_international_info_enable));
        assertTrue(Util.getSharedPreferences(main).getBoolean(Util.SharedPref.CONTACT_INTERNATIONAL, false));
        settle();
        assertEquals(0, contacts.getAdapter().getCount());
    }

    /** Job 13: eco mode without credit offers to buy it in the oops dialog; off needs no credit. */
    @Test
    public void ecoWithoutCredit() throws Exception {
        // Turning eco mode off needs no credit, even for a user with none.
        openSettings(user(ZERO));
        click(main.findViewById(R.id.settings_frag_relative_call_mode));
        assertFalse(((Switch) main.findViewById(R.id.settings_frag_switch_call_mode)).isChecked());
        assertFalse(Util.getUser(Util.getSharedPreferences(main)).isEcoMode());
        assertEquals(View.GONE, main.findViewById(R.id.settings_frag_linear_eco_mode).getVisibility());

        // Turning it back on without credit opens the no-credit dialog; the negative button leaves
        // the switch off.
        click(main.findViewById(R.id.settings_frag_relative_call_mode));
        settle();
        dialog(string(R.string.auth_no_credits)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(((Switch) main.findViewById(R.id.settings_frag_switch_call_mode)).isChecked());

        click(main.findViewById(R.id.settings_frag_relative_call_mode));
        settle();
        // The positive button opens BuyCreditActivity; idle() is enough because only main-looper
        // work is pending.
        dialog(string(R.string.auth_no_credits)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("BuyCreditActivity"));

        // With credit now on the server, the switch ends checked and the stored user has eco mode
        // on once the taps settle.
        server.account(ZERO).credit.addProperty("amount", 5);
        click(main.findViewById(R.id.settings_frag_relative_call_mode));
        click(main.findViewById(R.id.settings_frag_relative_call_mode));
        settle();
        assertTrue(((Switch) main.findViewById(R.id.settings_frag_switch_call_mode)).isChecked());
        assertTrue(Util.getUser(Util.getSharedPreferences(main)).isEcoMode());
    }

    /** Job 14: a wrong password toasts and clears; the right one opens the screen with the profile. */
    @Test
    public void accountLogin() throws Exception {
        openSettings(user(VALID));
        click(main.findViewById(R.id.settings_frag_relative_personal_information));
        // A wrong password shows the bad-login toast, clears the field and starts nothing, leaving
        // the dialog open for another try.
        password("tilleul");
        assertEquals(string(R.string.exception_bad_login), ShadowToast.getTextOfLatestToast());
        assertEquals("", editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The accepted password starts the information screen with the full profile as a
        // UserEcoLogged parcel, and main keeps that logged user as current.
        password("lilas");
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertTrue(screen.getComponent().getClassName().endsWith("SettingUserInformationActivity"));
        UserEcoLogged logged = screen.getParcelableExtra(Util.Parcelable.USER);
        assertEquals("Jeanne", logged.getFirstname());
        assertTrue(main.getCurrentUser() instanceof UserEcoLogged);

        UserEco returned = user(VALID);
        // A result carrying a plain UserEco replaces the logged user, so main falls back to the
        // non-logged type.
        shadowOf(main).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(Util.Parcelable.USER, returned));
        assertEquals(UserEco.class, main.getCurrentUser().getClass());
    }

    /** Job 14: a stored token still valid skips the password. */
    @Test
    public void storedToken() throws Exception {
        UserEco user = user(VALID);
        // A token obtained from the server and still valid is stored on the user before the tab
        // opens, so the call log tap opens the screen with no password dialog.
        user.setApiToken(Util.gsonWithAdapter().fromJson(server.auth(VALID, "lilas"), ApiToken.class));
        openSettings(user);
        click(main.findViewById(R.id.settings_frag_relative_call_log));
        settle();
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertTrue(screen.getComponent().getClassName().endsWith("SettingCallLogActivity"));
    }

    /** Job 15: the server's history in pages of 50 with duration and country; a tap calls. */
    @Test
    public void serverCallLog() throws Exception {
        // Adds 55 calls with ids 10 to 64 to one number, with timestamps cycling over nine days.
        for (int i = 0; i < 55; i++) {
            ApiServer.CallEntry call = new ApiServer.CallEntry();
            call.id = 10 + i;
            call.to = "+33142685300";
            call.created_on = "2026-11-0" + (1 + i % 9) + "T10:00:00+0100";
            server.account(VALID).calls.add(call);
        }
        SettingCallLogActivity log = account(R.id.settings_frag_relative_call_log, SettingCallLogActivity.class);
        ListView list = log.findViewById(R.id.settings_calllog_act_list);
        // The first page holds 50 calls.
        assertEquals(50, list.getAdapter().getCount());
        // With the base URL on a closed port, the scroll that reaches the last row fails to load
        // the next page.
        System.setProperty("api.base_url", "http://127.0.0.1:1/");
        shadowOf(list).getOnScrollListener().onScroll(list, 45, 5, 50);
        settle();
        // After the URL is restored, the same scroll loads again and the total reaches 57, so the
        // failed load does not block later ones.
        System.setProperty("api.base_url", server.url());
        shadowOf(list).getOnScrollListener().onScroll(list, 45, 5, 50);
        settle();
        assertEquals(57, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // After sorting, the first row shows its time and the country of its number.
        List<String> newest = texts(list.getChildAt(0));
        assertTrue(newest.toString(), newest.contains("10:10") && newest.contains("Morocco"));

        ((View) list.getChildAt(0).findViewById(R.id.calllog_adt_text_display).getParent().getParent()).performClick();
        settle();
        assertEquals("+212522123456", server.account(VALID).calls.get(57).to);
    }

    /** Job 15: an account without calls shows "no data". */
    @Test
    public void serverCallLogEmpty() throws Exception {
        // An account with no calls shows the no-data panel instead of the list.
        server.account(VALID).calls.clear();
        SettingCallLogActivity log = account(R.id.settings_frag_relative_call_log, SettingCallLogActivity.class);
        assertEquals(View.VISIBLE, log.findViewById(R.id.settings_calllog_act_linear_no_data).getVisibility());
    }

    /** Job 16: main number first and locked; add, delete, validation, then the server's list. */
    @Test
    public void editNumbers() throws Exception {
        SettingEditNumberActivity edit = account(R.id.settings_frag_relative_numbers_edit, SettingEditNumberActivity.class);
        ListView list = edit.findViewById(R.id.edit_number_act_list);
        shadowOf(list).populateItems();
        // The first row is the number the app uses: its field is disabled and deleting it only
        // shows a toast.
        assertFalse(list.getChildAt(0).findViewById(R.id.edit_number_adt_edittext).isEnabled());
        click(list.getChildAt(0).findViewById(R.id.edit_number_adt_delete));
        assertEquals(string(R.string.settings_edit_number_act_error_phone_used_by_app), ShadowToast.getTextOfLatestToast());

        // One add gives three rows: the two numbers already on the account plus an empty one.
        shadowOf(edit).clickMenuItem(R.id.menu_add);
        shadowOf(list).populateItems();
        assertEquals(3, list.getAdapter().getCount());
        EditText added = list.getChildAt(2).findViewById(R.id.edit_number_adt_edittext);
        // A number too short to parse is rejected; a Belgian number is rejected for its origin;
        // both toasts quote the text as typed.
        added.setText("12");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertEquals(String.format(string(R.string.settings_edit_number_act_bad_number), "12"), ShadowToast.getTextOfLatestToast());
        added.setText("+32 470 12 34 56");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertEquals(String.format(string(R.string.settings_edit_number_act_bad_origin), "+32 470 12 34 56"), ShadowToast.getTextOfLatestToast());

        // After three more adds there are five rows and the add button is hidden, so five is the
        // limit.
        for (int i = 0; i < 3; i++) {
            shadowOf(edit).clickMenuItem(R.id.menu_add);
        }
        assertEquals(5, list.getAdapter().getCount());
        // menuAddBtn is private and read by reflection; renaming the field breaks this test.
        Field addField = SettingEditNumberActivity.class.getDeclaredField("menuAddBtn");
        addField.setAccessible(true);
        MenuItem add = (MenuItem) addField.get(edit);
        assertFalse(add.isVisible());
        shadowOf(list).populateItems();
        // Deleting one row brings the add button back; deleting another leaves three rows.
        click(list.getChildAt(4).findViewById(R.id.edit_number_adt_delete));
        assertTrue(add.isVisible());
        click(list.getChildAt(3).findViewById(R.id.edit_number_adt_delete));
        assertEquals(3, list.getAdapter().getCount());

        // A French number typed in national form is sent in E164 form, equal to ZERO, and the
        // screen finishes with the updated user, whose new number carries the FR country code.
        added.setText("06 98 76 54 32");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        settle();
        assertEquals(List.of(VALID, "+33142685300", ZERO), server.account(VALID).phone_numbers);
        UserEcoLogged returned = shadowOf(edit).getResultIntent().getParcelableExtra(Util.Parcelable.USER);
        assertEquals("FR", returned.getPhoneNumbers().get(2).getCountryCode());
        assertEquals(ZERO, returned.getPhoneNumbers().get(2).getE164());
        assertTrue(edit.isFinishing());
    }

    /** Job 17: a bad e-mail sends nothing; save sends the seven fields and returns the server's user. */
    @Test
    public void editInformation() throws Exception {
        SettingUserInformationActivity info = account(R.id.settings_frag_relative_personal_information, SettingUserInformationActivity.class);
        EditText email = info.findViewById(R.id.settings_user_info_act_edit_email);
        assertEquals("jeanne@example.fr", email.getText().toString());
        assertEquals("Jeanne", ((EditText) info.findViewById(R.id.settings_user_info_act_edit_firstname)).getText().toString());

        // An address without "@" is rejected with a toast and the server profile stays unchanged.
        email.setText("jeanne.example.fr");
        shadowOf(info).clickMenuItem(R.id.menu_save);
        settle();
        assertEquals(string(R.string.settings_user_information_act_bad_email), ShadowToast.getTextOfLatestToast());
        assertEquals("jeanne@example.fr", server.account(VALID).profile.get("email").getAsString());

        email.setText("jeanne.martin@example.fr");
        ((EditText) info.findViewById(R.id.settings_user_info_act_edit_city)).setText("Lyon");
        // A network failure on save shows the network toast and keeps the screen open, so the
        // edits are not lost.
        System.setProperty("api.base_url", "http://127.0.0.1:1/");
        shadowOf(info).clickMenuItem(R.id.menu_save);
        settle();
        assertEquals(string(R.string.exception_network), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // Once the URL is restored, saving updates the server profile, returns the server's user
        // as the result and finishes the screen.
        System.setProperty("api.base_url", server.url());
        shadowOf(info).clickMenuItem(R.id.menu_save);
        settle();
        assertEquals("Lyon", server.account(VALID).profile.get("city").getAsString());
        UserEcoLogged returned = shadowOf(info).getResultIntent().getParcelableExtra(Util.Parcelable.USER);
        assertEquals("jeanne.martin@example.fr", returned.getEmail());
        assertEquals("Lyon", returned.getCity());
        assertTrue(info.isFinishing());
    }
}
