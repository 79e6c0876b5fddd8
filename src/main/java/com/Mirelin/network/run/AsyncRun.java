package com.Mirelin.network.run;

import android.content.Context;

import com.Mirelin.network.AsyncManager;

/**
 * Tache à realiser de façon synchrone ou asynchrone dépendant du manager dans lequel {@link AsyncRun} est ajouté
 */
public abstract class AsyncRun {

    /**
     * Set by the manager before run(). getContext() returns null until then.
     */
    private Context context;
    /**
     * Also set by the manager before run(). publishProgress() and isCancelled() throw a
     * NullPointerException if it is still null.
     */
    private AsyncManager manager;

    /**
     * @return Le contexte passé par le manager
     */
    public Context getContext() {
        return context;
    }

    /**
     * Méthode du Manager qui est appeler pour donner le contexte avant que la méthode {@link AsyncRun#run()} ne soit appelée
     *
     * @param context Le contexte
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Permet de publier le progrès de la tâche via le manager
     *
     * @param progress Le progrès
     */
    public void publishProgress(int progress) {
        manager.sendProgress(progress);
    }

    /**
     * Méthode du Manager qui est appeler pour donner l'instance du manager avant que la méthode {@link AsyncRun#run()} ne soit appelée
     *
     * @param manager Le manager
     */
    public void setManager(AsyncManager manager) {
        this.manager = manager;
    }

    /**
     * Précise si la tâche est annulée ou pas
     *
     * @return true si elle est annulée sinon false
     */
    public boolean isCancelled() {
        return manager.isCancel();
    }

    /**
     * Définir si la tâche va être exécutée ou non
     *
     * @return true si elle est active sinon false
     */
    public boolean isEnabled() {
        // Override this to return false when the task should be skipped. By default every task is
        // active.
        return true;
    }

    /**
     * Méthode qui va être exécuté par le manager
     *
     * @throws Exception Les exceptions proviennent du manager ou toutes autre exception
     */
    public abstract void run() throws Exception;

}
