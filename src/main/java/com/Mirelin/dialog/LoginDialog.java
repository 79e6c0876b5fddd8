/*
 * Asks for a password for a User, logs in through the API and passes the logged-in UserEcoLogged
 * to the subclass's onUserLogged. Callers use ensureLogin or showDialog, and the confirm button
 * then runs check. check runs two steps through an AsyncManager: get an ApiToken, which is skipped
 * while the held token is still valid, then fetch the profile with that token. The token and the
 * logged-in user are fields that these steps and the success callback share. Failures show a
 * toast, a bad password clears the field and a network error closes the dialog.
 */
package com.Mirelin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.Mirelin.R;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.ApiToken;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.BadLoginException;
import com.Mirelin.network.exception.NetworkException;
import com.Mirelin.network.exception.http.BadRequestException;
import com.Mirelin.network.match.Me__;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.MeRequestRun;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.tool.Util;

import retrofit2.Call;

public abstract class LoginDialog extends AlertDialog {
    /**
     * Kept so that check can ignore a tap while an attempt is still running; each new attempt
     * replaces it.
     */
    private AsyncManager asyncManager;

    private Context context;
    private EditText editPassword;
    private ProgressBar progressBar;

    private UserEcoLogged userEcoLogged = null;
    /**
     * Lives across attempts: auth sets it, the profile step reads it, and a later attempt reuses
     * it while it is still valid.
     */
    private ApiToken token = null;

    public LoginDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.context = context;

        this.setTitle(context.getString(R.string.dialog_title_connecting));

        // The password field and the spinner sit in one FrameLayout, and the callbacks below swap
        // which one is visible while a request runs.
        editPassword = new EditText(getContext());
        editPassword.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPassword.setHint("Mot de passe");

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);

        FrameLayout frameLayout = new FrameLayout(context);

        int paddingVertical = Util.convertDpToPx(context, 5);
        int paddingHorizontal = Util.convertDpToPx(context, 20);
        frameLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(editPassword);
        frameLayout.addView(progressBar);

        setView(frameLayout);

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_btn_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.closeKeyboard(LoginDialog.this.context, editPassword);
                dismiss();
            }
        });

        // Replaced in showDialog so that the dialog stays open while checking
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_btn_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }


    public <T> void showDialog(final User user, final Class<T> cls) {
        // getButton only returns the button once the dialog has been shown, so show comes first.
        // Setting a View listener replaces AlertDialog's own handler, so a tap on confirm no
        // longer closes the dialog.
        show();
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(user, cls);
            }
        });
    }

    public abstract <T> void onUserLogged(UserEcoLogged user, Class<T> cls);

    private <T> void check(final User user, final Class<T> cls) {
        // A new attempt starts only when none exists or the last has finished; a null user or
        // class returns without doing anything.
        if (asyncManager == null || asyncManager.hasFinish()) {
            if (user == null || cls == null)
                return;

            Util.closeKeyboard(context, editPassword);

            final Button okBtn = LoginDialog.this.getButton(BUTTON_POSITIVE);
            final Button cancelBtn = LoginDialog.this.getButton(BUTTON_NEGATIVE);

            asyncManager = new AsyncManager(getContext()) {
                @Override
                public void onStart() {
                    // While the request runs, the field is hidden and both buttons are disabled so
                    // the dialog can't be confirmed again or cancelled; always() undoes this.
                    editPassword.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    okBtn.setEnabled(false);
                    cancelBtn.setEnabled(false);
                }

                @Override
                public void onSuccess() {
                    // The dialog closes before the logged-in user set by the profile step is
                    // handed to the subclass.
                    LoginDialog.this.dismiss();
                    onUserLogged(LoginDialog.this.userEcoLogged, cls);
                }

                @Override
                public void onError(AppException e) {
                    e.toast(LoginDialog.this.getContext());

                    // BadLoginException comes from the auth step when the server answers with a
                    // bad request, so only the typed password is cleared and the dialog stays open
                    // for a retry.
                    if (e instanceof BadLoginException) {
                        editPassword.getText().clear();
                    } else if (e instanceof NetworkException) {
                        LoginDialog.this.dismiss();
                    }
                }

                @Override
                public void always() {
                    editPassword.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    okBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                }
            };

            // The profile step reads the token that the first step stores, so it depends on
            // running after it.
            asyncManager.execute(new AsyncRun[]{new RequestAsyncRun<ApiToken>() {
                @Override
                public Call<ApiToken> getCall(ApiService service) {
                    // No call when the token is still valid
                    return LoginDialog.this.token != null && LoginDialog.this.token.isAlreadyValid() ? null : service.auth(user.getNumber(), editPassword.getText().toString(), user.getOrigin().getIsoMaster());
                }

                @Override
                public void onResponse(ApiToken response) throws Exception {
                    LoginDialog.this.token = response;
                }

                @Override
                public void onError(Exception e) throws Exception {
                    // Only a bad request is turned into a login error; other exceptions are not
                    // rethrown here.
                    if (e instanceof BadRequestException)
                        throw new BadLoginException();
                }
            }, new MeRequestRun(user) {
                @Override
                public void onUser(UserEcoLogged user) throws AppException {
                    LoginDialog.this.userEcoLogged = user;
                }

                @Override
                public Call<Me__> getCall(ApiService service) {
                    // Uses the held token's auth header, which is either the one just received or
                    // a still-valid one kept from earlier.
                    return service.getMe(LoginDialog.this.token.getAuthHeader());
                }

                @Override
                public ApiToken getToken() {
                    return LoginDialog.this.token;
                }
            }});
        }
    }

    public <T> void ensureLogin(final User user, final Class<T> cls) {
        // Only an object whose class is exactly UserEcoLogged skips the dialog; a subclass
        // instance still goes through login.
        if (user.getClass() == UserEcoLogged.class) {
            onUserLogged((UserEcoLogged) user, cls);
        } else {
            showDialog(user, cls);
            // A UserEco with a stored valid token is checked at once without a password: auth is
            // skipped because getCall returns null, and only the profile is fetched.
            if (user instanceof UserEco) {
                ApiToken token = ((UserEco) user).getApiToken();
                if (token != null && token.isAlreadyValid()) {
                    this.token = token;
                    check(user, cls);
                }
            }
        }
    }
}
