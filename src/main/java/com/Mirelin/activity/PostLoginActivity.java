/*
 * Shows the choice offered right after login: continue in classic mode or go through the credit
 * purchase, with texts picked from the user passed in the starting intent. Choosing classic saves
 * the user and opens MainActivity. Choosing credit starts BuyCreditActivity, whose result returns
 * to onActivityResult. There a who-request reloads the user under a loading dialog, and a success
 * or failure dialog decides whether to continue to MainActivity. The user field is shared by all
 * these paths and is replaced when the request yields a refreshed user.
 */
package com.Mirelin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Mirelin.R;
import com.Mirelin.dialog.InfoDialog;
import com.Mirelin.dialog.LoadingDialog;
import com.Mirelin.model.Credit;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.NoCreditException;
import com.Mirelin.network.exception.http.NotFoundException;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.WhoRequestRun;
import com.Mirelin.tool.Util;

public class PostLoginActivity extends AppCompatActivity {
    @BindView(R.id.post_login_act_title)
    TextView textTitle;

    @BindView(R.id.post_login_act_btn_classic)
    TextView textBtnClassic;

    @BindView(R.id.post_login_act_text_classic_desc)
    TextView textDescClassic;

    @BindView(R.id.post_login_act_linear_separate_or)
    View linearSeparateOr;

    @BindView(R.id.post_login_act_btn_credit)
    TextView textBtnCredit;

    @BindView(R.id.post_login_act_text_credit_desc)
    TextView textDescCredit;

    /**
     * Set in onCreate from the intent extra and replaced after a credit check. It is read by the
     * click handlers and by the async callbacks.
     */
    public User user;

    /**
     * Builds the starting intent. The user travels as a Parcelable extra under
     * Util.Parcelable.USER, the key onCreate reads back.
     */
    public static Intent newInstance(Activity act, User user) {
        return new Intent(act, PostLoginActivity.class)
                .putExtra(Util.Parcelable.USER, user);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_login);
        overridePendingTransition(R.anim.transition_activity_in_enter, R.anim.transition_activity_in_exit);
        ButterKnife.bind(this);

        // The extra must be present, because user.getOrigin() below is called without a null
        // check.
        user = getIntent().getParcelableExtra(Util.Parcelable.USER);

        // A UserEco with zero credit gets the empty-credit texts, and one with non-zero but
        // expired credit gets the expired texts; otherwise the layout's own texts stay. Zero is
        // tested first, so credit that is both empty and expired shows the empty title.
        if (user instanceof UserEco) {
            Credit credit = ((UserEco) user).getCredit();
            if (credit.getAmount() == 0) {
                textTitle.setText(R.string.post_login_act_title_credit_empty);
                textDescClassic.setText("");
                textDescClassic.setVisibility(View.GONE);
                textBtnCredit.setText(R.string.post_login_act_credit_btn_buy);
                textDescCredit.setText("");
            } else if (credit.hasExpire()) {
                textTitle.setText(R.string.post_login_act_title_credit_expired);
                textDescClassic.setText("");
                textDescClassic.setVisibility(View.GONE);
                textBtnCredit.setText(R.string.post_login_act_credit_btn_buy);
                textDescCredit.setText(R.string.post_login_act_credit_desc_expired);
            }
        } else {
            // Any user that is not a UserEco is treated as a new account, and the classic
            // description is made visible again.
            textTitle.setText(R.string.post_login_act_title_new_user);
            textDescClassic.setText(R.string.post_login_act_classic_desc_new_account);
            textDescClassic.setVisibility(View.VISIBLE);
            textBtnCredit.setText(R.string.post_login_act_credit_btn_create_acount);
            textDescCredit.setText(R.string.post_login_act_credit_desc_new_account);
        }

        // For Belgian users the classic option is hidden with INVISIBLE rather than GONE, so its
        // space stays in the layout. This runs after the branches above and overrides the VISIBLE
        // set for new users.
        if (user.getOrigin() == Residence.BELGIQUE) {
            textBtnClassic.setVisibility(View.INVISIBLE);
            textDescClassic.setVisibility(View.INVISIBLE);
            linearSeparateOr.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.post_login_act_btn_classic)
    public void onClickClassic() {
        // Eco mode is turned off before saveAndGoMain stores the user, so the saved user reflects
        // the classic choice.
        if (user instanceof UserEco) {
            ((UserEco) user).setEcoMode(false);
        }
        saveAndGoMain();
    }

    @OnClick(R.id.post_login_act_btn_credit)
    public void onClickCredit() {
        // The outcome comes back through onActivityResult with request code VALIDATE_ACCOUNT.
        BuyCreditActivity.startValidateAccount(this, user);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the payment flow started from BuyCreditActivity
        if (requestCode == Util.RequestAct.VALIDATE_ACCOUNT) {
            // resultCode is not read, so the check runs whenever this request returns. The loading
            // dialog is shown in onStart and dismissed in always, whatever the outcome.
            final LoadingDialog loadDialog = new LoadingDialog(PostLoginActivity.this, R.string.dialog_title_checking);
            new AsyncManager(getApplicationContext()) {
                @Override
                public void onStart() {
                    loadDialog.show();
                }

                @Override
                public void onSuccess() {
                    InfoDialog dialog = new InfoDialog(PostLoginActivity.this, R.string.dialog_title_information);
                    dialog.setMessage(R.string.payment_success);
                    dialog.addOkButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continues only when the user presses OK, so the success message is
                            // seen before MainActivity opens.
                            saveAndGoMain();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onError(AppException ex) {
                    // Only these two errors show a dialog. Any other error shows its toast.
                    if (ex instanceof NotFoundException || ex instanceof NoCreditException) {
                        InfoDialog dialog = new InfoDialog(PostLoginActivity.this, R.string.dialog_title_oops);
                        // Belgian users get an OK button with no listener and stay on this screen.
                        // Other users fall back to classic mode and continue to MainActivity.
                        if (user.getOrigin() == Residence.BELGIQUE) {
                            dialog.setMessage(R.string.payment_fail_belgique);
                            dialog.addOkButton(null);
                            dialog.show();
                        } else {
                            dialog.setMessage(R.string.payment_fail);
                            dialog.addOkButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (user instanceof UserEco) {
                                        ((UserEco) user).setEcoMode(false);
                                    }
                                    saveAndGoMain();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        ex.toast(PostLoginActivity.this);
                    }
                }

                @Override
                public void always() {
                    loadDialog.dismiss();
                }
            }.execute(new AsyncRun[]{new WhoRequestRun(user) {
                @Override
                public void onUser(UserEco result) throws AppException {
                    // The reloaded user is put in eco mode, kept as the current user and saved, so
                    // a later saveAndGoMain passes this object.
                    result.setEcoMode(true);
                    PostLoginActivity.this.user = result;
                    Util.saveUser(Util.getSharedPreferences(getContext()), PostLoginActivity.this.user);
                }
            }});
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the current user to shared preferences and then starts MainActivity. This activity is
     * not finished, so it stays on the back stack.
     */
    private void saveAndGoMain() {
        Util.saveUser(Util.getSharedPreferences(getApplicationContext()), user);
        startActivity(MainActivity.newInstance(this, user));
    }

}
