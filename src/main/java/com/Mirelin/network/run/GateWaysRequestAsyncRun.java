/*
 * Gets the gateway list used to work out the credit spent, from the copy cached in shared
 * preferences or from the server. beforeCall turns off rethrowing and loads the cache. getCall
 * then either reports a fresh cached copy and returns null, so RequestAsyncRun.run stops without a
 * request, or returns the server request. A server answer is stamped, saved back to preferences,
 * reported with fromWeb true, and its numbers are saved as a contact. On a network failure,
 * onError reports whatever cache was loaded, which may be null or outdated, with fromWeb false.
 */
package com.Mirelin.network.run;

import com.Mirelin.model.GateWay;
import com.Mirelin.model.GateWays;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.exception.NetworkException;
import com.Mirelin.tool.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Tache pour obtenir la listes des passerelles pour le calcul du crédit utilisé
 */
public abstract class GateWaysRequestAsyncRun extends RequestAsyncRun<GateWays> {

    /**
     * Holds the cached copy from beforeCall until onResponse replaces it with the server answer;
     * it is also what onError reports.
     */
    private GateWays gateWays;

    @Override
    public void beforeCall() {
        // Ne pas générer d'exception au cas ou il y a une erreur
        setThrowIfError(false);

        // Must run before getCall, which decides from this value whether a request is needed.
        gateWays = Util.getGateWays(Util.getSharedPreferences(getContext()));
    }

    @Override
    public Call<GateWays> getCall(ApiService apiService) {
        Call<GateWays> call;

        // A request is made when there is no cache, when it has no update date, or when it is
        // outdated.
        if(gateWays == null || gateWays.getUpdateDate() == null || gateWays.isOutdated()){
            call = apiService.getGateWays();
        }else{
            // The subclass is notified synchronously inside getCall, and onResponse is never
            // called on this path.
            onGateWaysResult(gateWays, false);
            call = null;
        }

        return call;
    }

    @Override
    public void onResponse(GateWays body) throws Exception {
        gateWays = body;
        // Stamped before saving, so the stored copy carries the date that later isOutdated checks
        // count from.
        gateWays.setUpdateDateToNow();

        // Sauvegarde dans les préférences
        Util.saveGateWays(Util.getSharedPreferences(getContext()), gateWays);

        // The result is delivered before the contact is written.
        onGateWaysResult(gateWays, true);

        // Sauvegarde des contacts
        List<String> numbers = new ArrayList<>(gateWays.getGateways().size());
        // One number per gateway, kept in list order.
        for (GateWay gateWay : gateWays.getGateways()) {
            numbers.add(gateWay.getGateway());
        }
        Util.saveContact(getContext(), Util.ContactName.MIRELIN, numbers.toArray(new String[numbers.size()]));
    }

    @Override
    public void onError(Exception e) throws Exception {
        // Other errors produce no callback, and since throwIfError is false they are not rethrown
        // either.
        if(e instanceof NetworkException){
            onGateWaysResult(gateWays, false);
        }
    }

    public abstract void onGateWaysResult(GateWays gateWays, boolean fromWeb);
}
