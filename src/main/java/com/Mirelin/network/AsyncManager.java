package com.Mirelin.network;

import android.content.Context;
import android.os.AsyncTask;

import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.exception.CanceledException;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.tool.Util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the given AsyncRun items in order on a background thread. It then reports one outcome on
 * the UI thread, onSuccess or onError, followed by always().
 */
public abstract class AsyncManager extends AsyncTask<AsyncRun, Integer, Void>{

	// CONTEXT
	protected Context context;
	// ERROR
	private Exception error = null;
	
	// CANCEL
	private boolean cancel;
	
	//--> CONTRUCTOR
	public AsyncManager(Context context){
		this.context = context;
	}
	
	//--> DELEGATE METHODE
	@Override
	protected Void doInBackground(AsyncRun... params) {
		// The first exception ends the loop, so later runs never execute; the stored error is
		// reported in onPostExecute.
		try {
			// Built lazily, only if an enabled RequestAsyncRun appears, and shared by every such
			// run in this batch.
			ApiService apiService = null;
			// Execute les taches en parametre
			for(AsyncRun asyncRun : params){
				// Si la tache n'est pas desactivee
				if(asyncRun.isEnabled()){
					// Ajout du context a l'async run
					asyncRun.setContext(context);
					// Ajout du manager à l'async run
					asyncRun.setManager(this);
					// Si c'est une tache rest
					if(asyncRun instanceof RequestAsyncRun){
						// Ajout du service rest
						if(apiService == null)
							apiService = createApiService();
						((RequestAsyncRun)asyncRun).setApiService(apiService);
					}					
					// Execution du run async run (soit c'est une tache, soit c'est un noeud)
					asyncRun.run();
				}				
			}
		} catch (Exception e) {
			// Suavegarde l'erreur
			error = e;
		}
		return null;
	}
	
	@Override
	public void onPreExecute(){
		onStart();
	}
	
	@Override
	public void onPostExecute(Void result){
		// en cas d'annulation
		if(isCancel()){
			// The cancel flag overrides both success and any stored error, and CanceledException
			// carries no toast message.
			error = new CanceledException();
		}		
		// succes
		if(error == null)
			onSuccess();
		// Une erreur est arrivee
		else
		{
			// Si l'erreur n'est pas une app exception
			if(!(error instanceof AppException)){
				// Alors, exception par defaut
				error = new AppException();
			}
			// Evenement d'erreur
			onError((AppException)error);
		}
		// Appelle de l'evenement always
		always();		
	}
	
	
	// --> METHODE DE CREATION DU SERVICE
	private ApiService createApiService(){
		// Gson from Util.gsonWithAdapter parses every response and every @Body of this service.
		// The system property api.base_url, read here, points the service at another server.
		Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(System.getProperty("api.base_url", ApiService.BASE_URL))
			.addConverterFactory(GsonConverterFactory.create(Util.gsonWithAdapter()))
			.build();
		// service rest
		return retrofit.create(ApiService.class);
	}
	
	//--> MANIPULATION DU TASK
	public void sendProgress(int progress){
		publishProgress(progress);
	}
	
	/** 
	 * Annule la tache asynchrone
	 */
	public void cancel(){		
		// This only sets a flag: runs already executing continue, and the flag is checked in
		// onPostExecute.
		cancel = true;
	}
	
	/**
	 * Verifie l'annulation de la tache
	 */
	public boolean isCancel(){
		return cancel;
	}
	
	/** Si la tache asynchrone a demarree */
	public boolean isStarted(){		
		return !(getStatus() == Status.PENDING);
	}
	
	/** Si la tache asynchrone est en cours d'utilisation */
	public boolean isRunning(){		
		return getStatus() == Status.RUNNING;
	}
	
	/** Si la tache asynchrone a fini son travail */
	public boolean hasFinish(){
		// isCancelled() is AsyncTask's own flag, set by cancel(boolean), not by cancel() above.
		return getStatus() == Status.FINISHED || isCancelled();
	}
	
	//--> HANDLE EVENT
	/** Evenement : Demarage de la tache */
	public abstract void onStart();
	/** Evenement : Tache en succes */
	public abstract void onSuccess();
	/** Evenement : erreur dans la tache */
	public abstract void onError(AppException error);
	/** Evenement : Toujours executer */
	public abstract void always();
	

}
