/*
 * Covers MainActivity: its tabs and back handling, the dialer pad, eco and classic calls, the
 * paged call log with its delete mode, and log off. The helpers build on one another. click()
 * clicks and drains the main looper, and animate() moves the looper clock ahead one second so show
 * and hide animations end. press() types into the dialer and taps call, dialed() takes the next
 * started activity and checks it is a call, and dial() does both. Each successful call uses up one
 * started intent, so dialed() must match exactly one call.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Mirelin.activity.MainActivity;
import com.Mirelin.dao.CallLogDao;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.UserEco;
import com.Mirelin.tool.Util;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class MainScreenTest extends AppTest {

    private MainActivity main;

    private void click(int id) {
        main.findViewById(id).performClick();
        // Draining the looper runs the click's posted work before the caller checks views or
        // intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void animate() {
        // Moves the looper clock ahead, so animations shorter than a second finish and views reach
        // their final visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String dialed() throws InterruptedException {
        // settle() lets the server round trip finish, so the call intent has been started before
        // it is read.
        settle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    private void press(String number) throws InterruptedException {
        ((EditText) main.findViewById(R.id.dialer_include_edit_number)).setText(number);
        click(R.id.dialer_include_image_call);
        settle();
    }

    private String dial(String number) throws InterruptedException {
        press(number);
        return dialed();
    }

    /** Job 5: four tabs with icons and titles; back closes the dialer, then a menu, then leaves. */
    @Test
    public void tabsAndBack() throws Exception {
        // launch starts the activity with the given user.
        main = launch(MainActivity.class, user(VALID)).get();
        TabLayout tabs = main.findViewById(R.id.main_act_tab_layout);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // Delete mode started on the call log tab ends when another tab is selected, and the title
        // follows the prices tab.
        shadowOf(main).clickMenuItem(R.id.menu_delete);
        tabs.getTabAt(2).select();
        assertFalse(main.callLogFragment.isProceed());
        assertEquals(string(R.string.prices_frag_title), main.getSupportActionBar().getTitle());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_act_pager)).getCurrentItem());

        click(R.id.main_act_fab_dialer);
        animate();
        // With the dialer open, back only hides it; the animation must finish before visibility is
        // INVISIBLE.
        main.onBackPressed();
        animate();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_act_linear_dialer).getVisibility());

        // Back steps down: first it closes search on the prices tab, and only the next press moves
        // the task to the back instead of finishing.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        assertTrue(main.pricesFragment.isProceed());
        main.onBackPressed();
        assertFalse(main.pricesFragment.isProceed());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /** Job 6: keys, '+' on a long press of 0, delete and clear, and the destination's country. */
    @Test
    public void dialer() throws Exception {
        main = launch(MainActivity.class, user(VALID)).get();
        click(R.id.main_act_fab_dialer);
        animate();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_act_linear_dialer).getVisibility());

        // A long press on 0 enters '+', which starts the international number.
        main.findViewById(R.id.dialer_include_linear_key_0).performLongClick();
        // The keys enter 2125221234567. One delete removes the last 7, leaving +212522123456,
        // which the dialer recognises as Morocco.
        for (int key : new int[]{R.id.dialer_include_linear_key_2, R.id.dialer_include_linear_key_1, R.id.dialer_include_linear_key_2,
                R.id.dialer_include_linear_key_5, R.id.dialer_include_linear_key_2, R.id.dialer_include_linear_key_2,
                R.id.dialer_include_linear_key_1, R.id.dialer_include_linear_key_2, R.id.dialer_include_linear_key_3,
                R.id.dialer_include_linear_key_4, R.id.dialer_include_linear_key_5, R.id.dialer_include_linear_key_6,
                R.id.dialer_include_linear_key_7}) {
            click(key);
        }
        EditText number = main.findViewById(R.id.dialer_include_edit_number);
        // The field formats the number as it is typed, so spaces and dashes are stripped before
        // comparing.
        assertEquals("+2125221234567", number.getText().toString().replace(" ", "").replace("-", ""));
        click(R.id.dialer_include_frame_delete);
        assertEquals("+212522123456", number.getText().toString().replace(" ", "").replace("-", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dialer_include_linear_dest).getVisibility());
        assertEquals("Morocco", ((TextView) main.findViewById(R.id.dialer_include_text_dest_name)).getText().toString());

        // A long press on delete clears the whole field and hides the destination line.
        main.findViewById(R.id.dialer_include_frame_delete).performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.dialer_include_linear_dest).getVisibility());

        click(R.id.dialer_include_linear_close);
        animate();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_act_linear_dialer).getVisibility());
    }

    /** Job 7, eco: the two-step call, the eco number dialled, the call logged, the credit refreshed. */
    @Test
    public void ecoCall() throws Exception {
        ActivityController<MainActivity> controller = launch(MainActivity.class, user(VALID));
        main = controller.get();

        // In eco mode the national number 01 42 68 53 00 makes the phone dial the eco access
        // number. The server records the destination in international form, and it becomes the
        // newest call log item and the only stored row for user 7.
        assertEquals("tel:+33100000001", dial("01 42 68 53 00"));
        assertEquals("+33142685300", server.account(VALID).calls.get(2).to);
        assertEquals("+33142685300", main.callLogFragment.adapter.getItem(0).getNumber());
        assertEquals(1, new CallLogDao(main).getBefore(7, -1, 30).size());

        // "0000" is refused with a toast before any call starts.
        press("0000");
        assertEquals(string(R.string.exception_cant_call_wrong_number), ShadowToast.getTextOfLatestToast());

        // The credit changes only on the server; the pause and resume cycle makes the activity
        // fetch it again, and the user's credit then reads 3.
        server.account(VALID).credit.addProperty("amount", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        settle();
        assertEquals(3, ((UserEco) main.getCurrentUser()).getCredit().getAmount(), 0);

        // After recreate, the server is stopped, so the call cannot be set up in two steps. The
        // access number is dialled with a comma pause, then the destination and '#'.
        controller.recreate();
        main = controller.get();
        settle();
        server.stop();
        assertEquals("tel:+33100000001,+33612345678#", dial("06 12 34 56 78"));
        // Two log rows: the two calls that were dialled; the refused "0000" was not logged.
        assertEquals(2, ((ListView) main.findViewById(R.id.calllog_frag_list)).getAdapter().getCount());
    }

    /** Job 7, classic: the destination's price chooses the gateway; no gateway, no call. */
    @Test
    public void classicCall() throws Exception {
        UserEco user = user(VALID);
        // With eco mode off, the gateway is chosen by the destination's price: the landline and
        // the mobile number each get a different gateway number.
        user.setEcoMode(false);
        main = launch(MainActivity.class, user).get();

        assertEquals("tel:0170000001,+33142685300#", dial("0142685300"));
        assertEquals("tel:0170000002,+33612345678#", dial("+33 6 12 34 56 78"));
        // No gateway serves the +44 destination, so a toast appears and no call intent starts.
        press("+44 20 7946 0958");
        assertEquals(string(R.string.exception_cant_call_cannot_determine), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Three log entries: the two dialled calls and the refused one.
        assertEquals(3, main.callLogFragment.adapter.getCount());
    }

    /** Job 8: pages of 30 newest first, names and countries, tap to call, delete mode, back leaves it. */
    @Test
    public void callLog() throws Exception {
        // Alice holds the +33 number, so the rows with that number show her name.
        Util.saveContact(RuntimeEnvironment.getApplication(), "Alice", "+33142685300");
        CallLogDao dao = new CallLogDao(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 35; i++) {
            // 35 calls, one per hour: the last one (i = 34) is at noon today, the first 34 hours
            // earlier. Even i uses the +33 number and odd i the +212 one.
            dao.add(new CallLog(-1, i % 2 == 0 ? "+33142685300" : "+212522123456", new DateTime().withTime(12, 0, 0, 0).minusHours(34 - i)), 7);
        }
        main = launch(MainActivity.class, user(VALID)).get();
        ListView list = main.findViewById(R.id.calllog_frag_list);
        // Only the first page of 30 loads, newest first, so id 35 heads the list.
        assertEquals(30, list.getAdapter().getCount());
        assertEquals(35, main.callLogFragment.adapter.getItem(0).getId());

        // Scrolls to the end of the 30 loaded rows, then starts a swipe refresh. Afterwards all 35
        // rows are present and the refresh spinner has stopped.
        shadowOf(list).getOnScrollListener().onScroll(list, 25, 5, 30);
        SwipeRefreshLayout swipe = main.findViewById(R.id.calllog_frag_swipe);
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(35, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        List<String> first = texts(list.getChildAt(0));
        // The newest row shows the day label and the contact's name; the next one, with no
        // contact, shows the formatted Moroccan number and its country.
        assertTrue(first.toString(), first.contains("Aujourd'hui") && first.contains("Alice"));
        List<String> second = texts(list.getChildAt(1));
        assertTrue(second.toString(), second.get(0).startsWith("+212 5") && second.contains("Morocco"));

        // Back leaves delete mode and keeps the app in front.
        shadowOf(main).clickMenuItem(R.id.menu_delete);
        main.onBackPressed();
        assertFalse(main.callLogFragment.isProceed());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        shadowOf(main).clickMenuItem(R.id.menu_delete);
        // In delete mode each row shows a checkbox. Checking row 1 and confirming removes that
        // entry, so 34 remain in the list and the database, and id 33 moves up to row 1.
        View check = list.getChildAt(1).findViewById(R.id.checkbox_adt_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        shadowOf(main).clickMenuItem(R.id.menu_delete_confirm);
        settle();
        assertFalse(main.callLogFragment.isProceed());
        assertEquals(34, main.callLogFragment.adapter.getCount());
        assertEquals(33, main.callLogFragment.adapter.getItem(1).getId());
        assertEquals(34, dao.getBefore(7, -1, 100).size());

        shadowOf(main).clickMenuItem(R.id.menu_delete);
        shadowOf(main).clickMenuItem(R.id.menu_delete_cancel);
        // Cancelling hides the checkboxes completely (GONE), not just INVISIBLE.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.checkbox_adt_check).getVisibility());

        ((View) list.getChildAt(1).findViewById(R.id.calllog_adt_text_display).getParent().getParent()).performClick();
        assertEquals("tel:+33100000001", dialed());
    }

    /** Job 18: log off forgets the user and opens the login screen. */
    @Test
    public void logOff() throws Exception {
        // The user is stored first so the test can show that log off removes it.
        Util.saveUser(Util.getSharedPreferences(RuntimeEnvironment.getApplication()), user(VALID));
        main = openTab(user(VALID), 3);

        shadowOf(main).clickMenuItem(R.id.menu_logoff);
        // Log off clears the stored user, starts the login screen and finishes the main screen.
        assertNull(Util.getUser(Util.getSharedPreferences(main)));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        assertTrue(main.isFinishing());
    }
}
