package com.Mirelin.network.run;

import com.Mirelin.network.ApiService;
import com.Mirelin.network.exception.NetworkException;
import com.Mirelin.network.exception.http.BadRequestException;
import com.Mirelin.network.exception.http.HttpException;
import com.Mirelin.network.exception.http.NotFoundException;
import com.Mirelin.network.exception.http.UnauthorizedException;
import com.Mirelin.tool.Util;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Permet de réaliser une requete vers le serveur distant
 *
 * @param <T> Le type de retour de la requete retrofit
 */
public abstract class RequestAsyncRun<T> extends AsyncRun {
    private ApiService apiService;

    /**
     * By default a failure ends with run() throwing, after onError() has been called.
     */
    private boolean throwIfError = true;

    public abstract Call<T> getCall(ApiService apiService);

    /**
     * Traite le résultat de la requête
     * @param body Le resultat de la requête
     * @throws Exception Les exceptions de l'application
     */
    public abstract void onResponse(T body) throws Exception;

    /**
     * Avant la requete retrofit
     */
    public void beforeCall(){}

    /**
     * Lors d'une erreur sur la tâche
     * @param e L'erreur
     * @throws Exception Les exceptions de l'application
     */
    public void onError(Exception e) throws Exception {}

    /**
     * Détermine si {@link RequestAsyncRun#run()} va générer une exception dans le cas d'une erreur
     * @param throwIfError Générer l'exception ou pas
     */
    protected void setThrowIfError(boolean throwIfError) {
        this.throwIfError = throwIfError;
    }

    /**
     * Définir une instance de l'interface Retrofit pour faire des requêtes vers un serveur distant
     *
     * @param apiService L'instance
     */
    public void setApiService(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void run() throws Exception {
        // Steps run in order: beforeCall(), getCall(), execute, onResponse(). Any exception,
        // including one from onResponse(), goes to onError().
        Exception exp = null;
        try {
            beforeCall();
            Call<T> call = getCall(apiService);

            // A null call skips the request. Neither onResponse() nor onError() is called.
            if (call == null) {
                return;
            }

            Util.log("RequestAsyncRun", "Call " + call.request().method() + " => " + call.request().url().toString());

            Response<T> response = call.execute();

            if (!response.isSuccessful()) {
                // Le corps d'erreur ne peut être lu qu'une seule fois
                String errorBody = response.errorBody().string();
                Util.log("RequestAsyncRun", "Fail HTTP Code: " + response.code() + "\nWith body: " + errorBody);

                // 400, 401 and 404 map to their own exceptions. Any other failing code keeps the
                // code and the error body in an HttpException.
                switch (response.code()) {
                    case 400:
                        throw new BadRequestException();
                    case 401:
                        throw new UnauthorizedException();
                    case 404:
                        throw new NotFoundException();
                    default:
                        throw new HttpException(response.code(), errorBody);
                }
            }

            onResponse(response.body());
        } catch (Exception catchException) {
            // Les erreurs d'entrée/sortie deviennent des NetworkException
            if (catchException instanceof IOException) {
                exp = new NetworkException();
            } else {
                exp = catchException;
            }
        }

        if (exp != null) {
            // onError() may replace the exception by throwing its own. The replacement is thrown
            // only when throwIfError is true, otherwise the error is dropped.
            try {
                onError(exp);
            } catch (Exception ex) {
                exp = ex;
            }

            if (throwIfError) {
                throw exp;
            }
        }
    }
}
