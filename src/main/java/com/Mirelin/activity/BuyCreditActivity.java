/*
 * Shows the account-validation or credit-purchase web page of the user's origin site inside a
 * WebView and reports RESULT_OK only when a page whose URL contains "/confirmation" finishes
 * loading. The user arrives as a Parcelable extra. The first load is shown by the full-screen
 * progress view and later loads by the progress menu item, with firstPage switching between them.
 * The back key walks the WebView history before leaving the screen.
 */
package com.Mirelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class BuyCreditActivity extends BackableActivity {

    @BindView(R.id.buy_credit_act_progress)
    View progress;

    @BindView(R.id.buy_credit_act_webview)
    WebView webView;

    /**
     * True until the first page finishes; while it is true, onPageStarted keeps the menu spinner
     * hidden because the full-screen progress is already showing.
     */
    boolean firstPage = true;

    /**
     * Set in onPrepareOptionsMenu, so it can still be null when the first page events arrive; both
     * page callbacks check for that.
     */
    MenuItem menuProgress;

    private static Intent createIntent(Activity act, User user) {
        return new Intent(act, BuyCreditActivity.class)
                .putExtra(Util.Parcelable.USER, user);
    }

    public static void startValidateAccount(Activity act, User user) {
        // Two request codes let the caller tell account validation from a credit
        // purchase.
        act.startActivityForResult(createIntent(act, user), Util.RequestAct.VALIDATE_ACCOUNT);
    }

    public static void startValidateAccount(Fragment fragment, User user) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), user), Util.RequestAct.VALIDATE_ACCOUNT);
    }

    public static void startBuyCredit(Fragment fragment, User user) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), user), Util.RequestAct.BUY_CREDIT);
    }

    @Override
    protected
    @Nullable void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_credit);
        ButterKnife.bind(this);

        // Set as the default result, so leaving by back or Up reports a cancel; only the
        // confirmation page switches it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        User user = getIntent().getParcelableExtra(Util.Parcelable.USER);

        // A UserEco gets the buy-credit title and any other User gets the create-account title.
        setTitle(user instanceof UserEco ? R.string.buy_credit_act_title_buy_credit : R.string.buy_credit_act_title_create_account);

        // The national format of the number, passed through Util.cleanNumber, becomes the
        // phone_number query value of the page URL.
        String numberNational = Util.cleanNumber(Util.formatNumber(user.getNumber(), "", PhoneNumberUtil.PhoneNumberFormat.NATIONAL));

        // Without an origin there is no site to load, so the screen closes at once with the cancel
        // result.
        if (user.getOrigin() == null) {
            finish();
        } else {
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets every link load inside this WebView instead of handing
                    // it to another app.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (menuProgress != null && !firstPage) {
                        menuProgress.setVisible(true);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    firstPage = false;

                    progress.setVisibility(View.INVISIBLE);
                    if (menuProgress != null) {
                        menuProgress.setVisible(false);
                    }

                    Util.log("Load Url", url);
                    // This is a substring test on the finished URL, so "/confirmation" anywhere in
                    // it, query string included, ends the screen with RESULT_OK.
                    if (url.contains("/confirmation")) {
                        Util.log("confirmation");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
            // JavaScript is turned on before loadUrl so the first page already runs with it.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://" + user.getOrigin().getWebSite() + "/webview/acheter-credits?phone_number=" + numberNational);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_progress, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuProgress = menu.findItem(R.id.menu_progress);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls finish directly, so unlike the back key it skips the WebView history;
                // any other item returns false instead of going to the base class.
                finish();
                handle = true;
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }
}
