/*
 * Checks the screen shown after login, where the user picks classic calling or buying credit, and
 * then the credit web page. login() goes through LoginActivity with a national number and returns
 * the activity it starts. That number selects which fake server account answers, and so which
 * title and button texts appear. Results from BuyCreditActivity are fed back with receiveResult.
 * The dialogs that follow are found by their message and dismissed, which leads on to the main
 * screen.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.Mirelin.activity.BuyCreditActivity;
import com.Mirelin.activity.LoginActivity;
import com.Mirelin.activity.MainActivity;
import com.Mirelin.activity.PostLoginActivity;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.tool.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PostLoginTest extends AppTest {

    /** Logs in through the login screen and returns the screen it opens. */
    private Activity login(String national) throws Exception {
        // Each call builds a new login screen, so one test can log in several times as different
        // users.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_act_edit_number)).setText(national);
        login.findViewById(R.id.login_act_button_next).performClick();
        // settle() waits for the server's answer before the started activity is followed.
        settle();
        return follow(login);
    }

    private static String text(Activity activity, int id) {
        // Reads a view's text as a plain String for comparison with string resources.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 3: the texts of a new user, an empty and an expired credit, and a Belgian user. */
    @Test
    public void choiceTexts() throws Exception {
        // The three numbers each match a different server account: unknown, empty credit and
        // expired credit. Each one changes the title and the credit button's text.
        Activity unknown = login("0611111111");
        assertEquals(string(R.string.post_login_act_title_new_user), text(unknown, R.id.post_login_act_title));
        assertEquals(string(R.string.post_login_act_credit_btn_create_acount), text(unknown, R.id.post_login_act_btn_credit));

        assertEquals(string(R.string.post_login_act_title_credit_empty), text(login("0698765432"), R.id.post_login_act_title));
        Activity expired = login("0655512345");
        assertEquals(string(R.string.post_login_act_title_credit_expired), text(expired, R.id.post_login_act_title));
        assertEquals(string(R.string.post_login_act_credit_btn_buy), text(expired, R.id.post_login_act_btn_credit));

        // For a Belgian resident the classic button is hidden but keeps its space (INVISIBLE).
        Activity belgian = launch(PostLoginActivity.class, new User(BELGIAN, Residence.BELGIQUE)).get();
        assertEquals(View.INVISIBLE, belgian.findViewById(R.id.post_login_act_btn_classic).getVisibility());
    }

    /** Job 3: classic turns eco off, saves the user and opens the main screen. */
    @Test
    public void chooseClassic() throws Exception {
        Activity post = login("0698765432");
        // Choosing classic saves the user with eco off, under the international number ZERO for
        // "0698765432", and starts MainActivity.
        post.findViewById(R.id.post_login_act_btn_classic).performClick();

        assertTrue(shadowOf(post).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
        User saved = Util.getUser(Util.getSharedPreferences(post));
        assertEquals(ZERO, saved.getNumber());
        assertFalse(saved.isEcoMode());
    }

    /** Job 3: credit opens the payment page; on return who is asked again. */
    @Test
    public void chooseCredit() throws Exception {
        PostLoginActivity post = (PostLoginActivity) login("0698765432");
        post.findViewById(R.id.post_login_act_btn_credit).performClick();
        // The credit button starts BuyCreditActivity for a result with the VALIDATE_ACCOUNT
        // request code.
        assertEquals(Util.RequestAct.VALIDATE_ACCOUNT, shadowOf(post).getNextStartedActivityForResult().requestCode);
        Intent buy = shadowOf(post).getNextStartedActivity();
        assertEquals(BuyCreditActivity.class.getName(), buy.getComponent().getClassName());

        // Not paid: the oops dialog falls back to classic.
        shadowOf(post).receiveResult(buy, Activity.RESULT_CANCELED, null);
        settle();
        dialog(string(R.string.payment_fail)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(((MainActivity) follow(post)).getCurrentUser().isEcoMode());

        // Paid on the server: the success dialog, then the main screen in eco mode.
        server.account(ZERO).credit.addProperty("amount", 20);
        shadowOf(post).receiveResult(buy, Activity.RESULT_OK, null);
        settle();
        dialog(string(R.string.payment_success)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(((MainActivity) follow(post)).getCurrentUser().isEcoMode());
    }

    /** Job 4: the residence's page with the national number; confirmed only at "/confirmation". */
    @Test
    public void buyCreditPage() throws Exception {
        BuyCreditActivity buy = launch(BuyCreditActivity.class, user(VALID)).get();
        WebView web = buy.findViewById(R.id.buy_credit_act_webview);
        ShadowWebView page = shadowOf(web);
        // The page is loaded with the user's national number as a query parameter.
        assertEquals("https://calls.example/webview/acheter-credits?phone_number=0612345678", page.getLastLoadedUrl());
        assertEquals(string(R.string.buy_credit_act_title_buy_credit), buy.getTitle().toString());

        // When the page can go back, back moves through the web history and the activity stays
        // open.
        page.setCanGoBack(true);
        buy.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(buy.isFinishing());
        // A page load that is not the confirmation page leaves the result as cancelled.
        page.getWebViewClient().onPageFinished(web, "https://calls.example/webview/paiement");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());

        // Reaching the confirmation path sets RESULT_OK and finishes the activity.
        page.getWebViewClient().onPageFinished(web, "https://calls.example/webview/confirmation");
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());

        // A Belgian user gets the create-account title and a different host, with the Belgian
        // national number in the query.
        BuyCreditActivity create = launch(BuyCreditActivity.class, new User(BELGIAN, Residence.BELGIQUE)).get();
        assertEquals(string(R.string.buy_credit_act_title_create_account), create.getTitle().toString());
        assertEquals("https://calls-be.example/webview/acheter-credits?phone_number=0470123456", shadowOf((WebView) create.findViewById(R.id.buy_credit_act_webview)).getLastLoadedUrl());
    }
}
