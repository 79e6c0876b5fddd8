/*
 * Base class for the app's Robolectric tests. Before each test it hosts DATA through Start and
 * re-enables ButterKnife's click debouncing, and after each test it stops the server. Subclasses
 * launch screens for a user and call settle after each action, so AsyncTask work and the results
 * it posts have finished. They then inspect the screen through helpers for list names, visible
 * texts, dialogs and swipe listeners. The helpers that start work end with settle themselves, so
 * assertions see the finished screen.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;

import com.Mirelin.activity.MainActivity;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.tool.Util;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

import stub.ApiServer;
import stub.Start;

/**
 * The app as Start hosts it, on the stand-in server with this data: accounts with valid, zero and
 * expired credit and a Belgian one, three countries and the gateways of their classic rates.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public abstract class AppTest {

    /**
     * These are the number fields of the four accounts in DATA, in the same order; tests pick an
     * account by these constants.
     */
    protected static final String VALID = "+33612345678";
    protected static final String ZERO = "+33698765432";
    protected static final String EXPIRED = "+33655512345";
    protected static final String BELGIAN = "+32470123456";

    /**
     * A text block, so this class needs a Java release that supports text blocks; Start.host
     * receives the whole string.
     */
    private static final String DATA = """
            {"accounts": [
             {"id": 7, "number": "+33612345678", "password": "lilas", "origin": "metropole",
              "credit": {"amount": 12.5, "expire_on": "2031-01-01T00:00:00+0100"}, "connection_cost": {"exception": 0.11, "primary": 0.22},
              "profile": {"firstname": "Jeanne", "lastname": "Martin", "email": "jeanne@example.fr", "city": "Paris"},
              "phone_numbers": ["+33612345678", "+33142685300"],
              "calls": [{"id": 1, "to": "+33142685300", "created_on": "2026-12-01T10:15:00+0100", "duration": 125},
                        {"id": 2, "to": "+212522123456", "created_on": "2026-12-03T18:40:00+0100", "duration": 610}]},
             {"id": 8, "number": "+33698765432", "password": "ocean", "origin": "metropole",
              "credit": {"amount": 0, "expire_on": "2031-01-01T00:00:00+0100"}, "connection_cost": {"exception": 0.11, "primary": 0.22}},
             {"id": 9, "number": "+33655512345", "password": "pins", "origin": "metropole",
              "credit": {"amount": 4.2, "expire_on": "2024-06-30T00:00:00+0200"}, "connection_cost": {"exception": 0.11, "primary": 0.22}},
             {"id": 10, "number": "+32470123456", "password": "gaufre", "origin": "belgique",
              "credit": {"amount": 8, "expire_on": "2031-01-01T00:00:00+0100"}, "connection_cost": {"exception": 0.15, "primary": 0.15}}],
             "countries": [
              {"link": "france", "iso2": "FR", "name": "France", "prices": {
               "mirelin": {"fixed": {"metropole": 0.02, "belgique": 0.03}, "mobile": {"metropole": 0.05, "belgique": 0.06}},
               "mirelin_eco": {"fixed": {"metropole": 0.01, "belgique": 0.02}, "mobile": {"metropole": 0.03, "belgique": 0.04}}}},
              {"link": "maroc", "iso2": "MA", "name": "Maroc", "prices": {
               "mirelin": {"fixed": {"metropole": 0.12}, "mobile": {"metropole": 0.25}},
               "mirelin_eco": {"fixed": {"metropole": 0.08}, "mobile": {"metropole": 0.2}}}},
              {"link": "etats-unis", "iso2": "US", "name": "États-Unis", "prices": {
               "mirelin": {"fixed": {"metropole": 0.07}, "mobile": {"metropole": 0.07}},
               "mirelin_eco": {"fixed": {"metropole": 0.01}, "mobile": {"metropole": 0.01}}}}],
             "gateways": [{"gateway": "01 70 00 00 01", "metropole": 0.02}, {"gateway": "01 70 00 00 02", "metropole": 0.05},
                          {"gateway": "01 70 00 00 03", "metropole": 0.12}]}
            """;

    /**
     * Replaced before each test by host and stopped after it, so each test gets a server of its
     * own.
     */
    protected ApiServer server;

    @Before
    public void host() throws Exception {
        server = Start.host(DATA);
        // ButterKnife ignores clicks until its re-enabling post runs: one left by an earlier test
        // in the same sandbox would swallow this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private, so access must be opened first; set takes null as its target
        // because the field is static.
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for the AsyncManagers' background work, then runs what they post to the main looper,
     * until both are quiet.
     */
    protected static void settle() throws InterruptedException {
        // AsyncTask's shared pool is a ThreadPoolExecutor, whose active count and queue the loop
        // below watches.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ten-second cap. On timeout the loop simply stops and the final idle runs, so a hang
        // shows up as a failed assertion later rather than as an error here.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idling first runs what is already posted, which may start new tasks; the loop
            // condition then sees them in the pool.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the background threads time to run and post their results before the next
            // check.
            Thread.sleep(20);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
        // One last pass for anything posted between the final check and the return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user as the server knows it, in eco mode. */
    protected UserEco user(String number) {
        // The server's record for the number; its id and origin become fields of the JSON below.
        ApiServer.Account account = server.account(number);
        // account.credit and account.connection_cost are pasted in as text, so their string forms
        // must already be valid JSON; the result is parsed with Util.gsonWithAdapter into a
        // UserEco.
        return Util.gsonWithAdapter().fromJson("{\"id\": " + account.id + ", \"number\": \"" + number + "\", \"origin\": \""
                + account.origin + "\", \"ecoMode\": true, \"credit\": " + account.credit + ", \"connection_cost\": "
                + account.connection_cost + "}", UserEco.class);
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> activity, User user) throws InterruptedException {
        // The user travels in the intent under Util.Parcelable.USER, and setup() drives the
        // activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(activity,
                new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(Util.Parcelable.USER, user)).setup();
        // Lets requests started during creation or resume finish before the caller inspects the
        // screen.
        settle();
        return controller;
    }

    /** The main screen of the user, on the given tab. */
    protected static MainActivity openTab(User user, int tab) throws InterruptedException {
        // tab is a zero-based index; for an index with no tab, getTabAt returns null and the
        // select call throws.
        MainActivity main = launch(MainActivity.class, user).get();
        ((TabLayout) main.findViewById(R.id.main_act_tab_layout)).getTabAt(tab).select();
        // Selecting a tab may start loading its content, so settle runs again before returning.
        settle();
        return main;
    }

    /** The names of a list's items. */
    protected static <T> List<String> names(ListView list, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        // Reads through the adapter rather than the child views, so items scrolled out of sight
        // are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The unchecked cast only fails inside name, when an item is not a T.
            names.add(name.apply((T) list.getAdapter().getItem(i)));
        }
        return names;
    }

    /** Starts the activity that the given one started last. */
    protected static Activity follow(Activity from) throws InterruptedException {
        // Pending posts run first, so a startActivity queued on the looper has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, in which case the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the started class from the intent's component name and passes the intent
            // itself, so its extras reach the new activity.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, even children marked VISIBLE. The walk is
        // depth-first in child order, a parent's text before its children's, and buttons and edit
        // fields count because they are TextViews.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The app's dialog shown last, and its message. */
    protected static AlertDialog dialog(String message) {
        // Takes the latest dialog shown anywhere in the test; the cast fails if that dialog is not
        // a support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the message view of the AlertDialog layout; the match must be
        // exact, so callers pass the full text.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** What a user's pull on the swipe layout runs. */
    protected static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in a private field named mListener; reading it
        // lets a test run a refresh without simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    protected static String string(int res) {
        // Resolves through the Robolectric application, so it reads the app's resources under the
        // test's configuration.
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
