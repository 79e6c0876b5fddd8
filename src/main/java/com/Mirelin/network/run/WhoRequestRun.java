package com.Mirelin.network.run;

import com.Mirelin.model.Credit;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.NoCreditException;
import com.Mirelin.network.match.Who__;

import retrofit2.Call;

/**
 * Tache qui permet de vérifier si un numéro est déjà enregistré dans le systeme MireLin
 */
public abstract class WhoRequestRun extends RequestAsyncRun<Who__> {

    private User user;

    public WhoRequestRun(User user) {
        this.user = user;
    }

    public abstract void onUser(UserEco userEco) throws AppException;

    @Override
    public Call<Who__> getCall(ApiService apiService) {
        // The number is checked together with the origin's getIsoMaster() value.
        return apiService.who(user.getNumber(), user.getOrigin().getIsoMaster());
    }

    @Override
    public void onResponse(Who__ body) throws Exception {
        UserEco userEco = body.getWho();

        // On affecte la résidence, le numéro et le jeton de l'utilisateur
        userEco.setNumber(user.getNumber());
        userEco.setOrigin(user.getOrigin());
        // The token is copied only when the given user is already a UserEco.
        if (user instanceof UserEco) {
            userEco.setApiToken(((UserEco) user).getApiToken());
        }

        // onUser() is called before the credit check, so the user is delivered even when a
        // NoCreditException is thrown next.
        onUser(userEco);

        // Vérification du crédit
        Credit credit = userEco.getCredit();
        // No credit, a zero amount or an expired credit all count as having no credit.
        if (credit == null
                || credit.getAmount() == 0
                || credit.hasExpire()) {
            throw new NoCreditException();
        }
    }

    @Override
    public void onError(Exception e) throws Exception {
        super.onError(e);
    }
}
