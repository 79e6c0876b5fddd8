package com.Mirelin.network.run;

import com.Mirelin.model.User;
import com.Mirelin.model.UserEcoLogged;
import com.Mirelin.network.ApiToken;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.BadTokenException;
import com.Mirelin.network.exception.http.UnauthorizedException;
import com.Mirelin.network.match.Me__;

/**
 * Tache pour obtenir les informations de l'utilisateur courant avec un jeton et avec un numéro spécifié dans {@link User}
 */
public abstract class MeRequestRun extends RequestAsyncRun<Me__> {

    private User user;

    public MeRequestRun(User user) {
        this.user = user;
    }

    public abstract ApiToken getToken();

    /**
     * The number and origin come from the user given to the constructor, not from the server. The
     * token comes from getToken(). The user is always marked as eco mode.
     */
    @Override
    public void onResponse(Me__ body) throws Exception {
        UserEcoLogged userEcoLogged = body.getMe();

        // On affecte la résidence, le numéro et le jeton de l'utilisateur
        userEcoLogged.setNumber(user.getNumber());
        userEcoLogged.setOrigin(user.getOrigin());
        userEcoLogged.setApiToken(getToken());
        userEcoLogged.setEcoMode(true);

        onUser(userEcoLogged);
    }

    @Override
    public void onError(Exception e) throws Exception {
        // A 401 becomes a BadTokenException so callers can tell a bad token apart. Other errors
        // are passed on unchanged.
        if(e instanceof UnauthorizedException){
            throw new BadTokenException();
        }
    }

    public abstract void onUser(UserEcoLogged userEcoLogged) throws AppException;
}
