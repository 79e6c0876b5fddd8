/*
 * Places a phone call for a user through a single shared instance, using the run flag to refuse a
 * new call while one is in progress. makeCall builds the user's own number, then takes one of two
 * paths. In eco mode it asks the server for a two-step call and dials the residence's eco number,
 * or that number followed by the target if the network fails. In normal mode one AsyncManager runs
 * two tasks that fill priceCountry (from the local database or the server) and gateWays; whether
 * they succeed or fail, performMirelinCall then picks a gateway from the price and dials it
 * followed by the target. Dialing is done with an ACTION_CALL intent.
 */
package com.Mirelin.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.Mirelin.R;
import com.Mirelin.dao.PricesDao;
import com.Mirelin.dialog.LoadingDialog;
import com.Mirelin.model.GateWays;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.model.PriceLocation;
import com.Mirelin.model.Pricing;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.NetworkException;
import com.Mirelin.network.match.PriceCountry__;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.GateWaysRequestAsyncRun;
import com.Mirelin.network.run.RequestAsyncRun;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import retrofit2.Call;

/**
 * Cette classe permet de passer un appel pour un utilisateur donné.
 * Elle gère le mode éco et normal
 */
public class CallProcess {
    
    /**
     * Created eagerly once and returned by getInstance.
     */
    private static CallProcess ourInstance = new CallProcess();

    /**
     * Manager of the latest call. A new one is built only when none exists or the previous one has
     * finished.
     */
    private AsyncManager asyncManager;
    /**
     * Set when a call's tasks start, and cleared on dialing, on a non-network eco error, when a
     * gateway has been tried, or in each manager's always callback.
     */
    private boolean run = false;
    /**
     * Filled by the price task of a normal-mode call and read by performMirelinCall.
     */
    private PriceCountry priceCountry;
    /**
     * Filled through onGateWaysResult of the gateway task and read by performMirelinCall.
     */
    private GateWays gateWays;

    private CallProcess() {
    }

    public static CallProcess getInstance() {
        return ourInstance;
    }

    /**
     * Lancer un appel. Gère le mode éco et normal
     *
     * @param phoneNumber le numéro à appeler
     * @param user        l'utilisateur courant
     * @return renvoi true si l'appel démarre false s'il y a déjà un appel encours
     */
    public boolean makeCall(final Phonenumber.PhoneNumber phoneNumber, final User user, final Activity activity) {
        // Leaves everything untouched while a call is running.
        if (run) {
            return false;
        }

        // The dialog is shown in onStart and dismissed in always.
        final LoadingDialog loadingDialog = new LoadingDialog(activity, R.string.dialog_title_loading);
        loadingDialog.setCanceledOnTouchOutside(false);

        String myNumberLocal;
        // Belgian users send their own number in E.164, all others in national format. Either way
        // it is passed through cleanNumber.
        if (user.getOrigin() == Residence.BELGIQUE) {
            myNumberLocal = Util.cleanNumber(Util.formatNumber(user.getNumber(), user.getOrigin().getIso(), PhoneNumberUtil.PhoneNumberFormat.E164));
        } else {
            myNumberLocal = Util.cleanNumber(Util.formatNumber(user.getNumber(), user.getOrigin().getIso(), PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        }

        // When the previous manager is still busy, nothing starts here, yet true is still returned
        // at the end.
        if (asyncManager == null || asyncManager.hasFinish()) {
            if (user.isEcoMode()) {
                // The target in E.164 is sent to the server and is also used in the fallback dial
                // string.
                final String numberE164 = Util.formatNumber(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

                run = true;

                asyncManager = new AsyncManager(activity) {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        // Only the eco number is dialed, since the target was already sent by
                        // makeCallTwoStep.
                        startCall(user.getOrigin().getNumberEco(), user, activity);
                    }

                    @Override
                    public void onError(AppException e) {
                        if(e instanceof NetworkException){
                            // Without the server, the target is appended after a comma and
                            // followed by '#'.
                            startCall(user.getOrigin().getNumberEco()+","+numberE164+"#", user, activity);
                        }else {
                            // Any error other than a network error dials nothing.
                            run = false;
                        }
                    }

                    @Override
                    public void always() {
                        loadingDialog.dismiss();
                        run = false;
                    }
                };
                // The two-step request has a Void body, so onResponse has nothing to process.
                asyncManager.execute(new AsyncRun[]{new RequestAsyncRun<Void>() {

                    @Override
                    public Call<Void> getCall(ApiService apiService) {
                        return apiService.makeCallTwoStep(myNumberLocal, numberE164);
                    }

                    @Override
                    public void onResponse(Void body) throws Exception {

                    }
                }});
            } else {
                // Cleared so that values left by an earlier call cannot be used for this target.
                priceCountry = null;
                gateWays = null;

                run = true;

                asyncManager = new AsyncManager(activity) {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }
                    
                    @Override
                    public void onSuccess() {
                        // Success and error both continue to performMirelinCall, which checks for
                        // itself whether both values were loaded.
                        performMirelinCall(phoneNumber, user, activity);
                    }
                    
                    @Override
                    public void onError(AppException e) {
                        performMirelinCall(phoneNumber, user, activity);
                    }

                    @Override
                    public void always() {
                        loadingDialog.dismiss();
                        run = false;
                    }
                };
                
                asyncManager.execute(new AsyncRun[]{
                        new RequestAsyncRun<PriceCountry__>(){

                            // Created in beforeCall because the context is only set by the manager
                            // before run.
                            PricesDao dao;
                            
                            @Override
                            public void beforeCall() {
                                dao = new PricesDao(getContext());
                                
                                // Ne pas déclencher d'erreur au cas où il y a un problème, afin de continuer le traitement          
                                setThrowIfError(false); 
                            }
                            
                            @Override
                            public Call<PriceCountry__> getCall(ApiService apiService) {
                                // The price link is looked up by the target's region code, for
                                // example the region code for a French number.
                                String link = dao.getLink(PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber));
                                
                                if(link != null){
                                    priceCountry = dao.getPriceCountry(link);
                                }
                                
                                // The server is asked only when a link exists and the stored price
                                // is missing or outdated. Otherwise null skips the request and the
                                // stored priceCountry stays in use.
                                return (link != null && (priceCountry == null || priceCountry.isOutdated())) ? apiService.getPrice(link) : null;
                            }
                            
                            @Override
                            public void onResponse(PriceCountry__ body) throws Exception {
                                // Stamped and written to the database so the next call can reuse
                                // it until it is outdated.
                                priceCountry = body.getCountry();
                                priceCountry.setUpdateDateToNow();
                                
                                dao.update(priceCountry);
                            }
                        },
                        new GateWaysRequestAsyncRun() {
                            @Override
                            public void onGateWaysResult(GateWays g, boolean fromWeb) {
                                // Receives both cached and fresh lists; after a network failure
                                // this can be null or stale.
                                CallProcess.this.gateWays = g;
                            }
                        }
                });
            }
        }

        return true;
    }
    
    private void performMirelinCall(Phonenumber.PhoneNumber phoneNumber, User user, Activity activity){
        // Both values are needed to choose a gateway; otherwise the user only sees a toast.
        if(priceCountry != null && gateWays != null){
            Pricing pricing;
            PriceLocation prices = priceCountry.getPrices().getMirelin();
            
            // Only numbers typed as MOBILE use mobile pricing; every other type, including
            // unknown, uses fixed pricing.
            if(PhoneNumberUtil.getInstance().getNumberType(phoneNumber) == PhoneNumberUtil.PhoneNumberType.MOBILE){
                Util.log("CallProcess", phoneNumber.toString()+" is MOBILE");
                pricing = prices.getMobile();
            }else{
                Util.log("CallProcess", phoneNumber.toString()+" is FIXE");
                pricing = prices.getFixed();
            }
            
            double priceForResidence = pricing.getPriceByResidence(user.getOrigin());
            
            Util.log("CallProcess", "Price "+priceForResidence);
            
            // The gateway is chosen from the user's residence and the price. Null means no gateway
            // fits, and no call is placed.
            String numberGateWayForCall = gateWays.getNumbeGateWayForCall(user.getOrigin(), priceForResidence);
            
            Util.log("CallProcess", "GateWay number "+numberGateWayForCall);
            
            if(numberGateWayForCall != null){
                // Dials the gateway, then after a comma the target in E.164 and a trailing '#'.
                startCall(numberGateWayForCall + "," + Util.formatNumber(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164) + "#", user, activity);
            }
            
            run = false;
        }else{
            Toast.makeText(activity, R.string.exception_cant_call_cannot_determine, Toast.LENGTH_LONG).show();
        }
    }

    private void startCall(String number, User user, Activity activity) {
        Util.log("CallProcess", "CALL->" + number);

        // ACTION_CALL dials at once without showing the dialer, which requires the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));

        activity.startActivity(intent);

        // The flag is cleared once dialing is handed to the system.
        run = false;
    }

    public boolean isRun() {
        return run;
    }
}
