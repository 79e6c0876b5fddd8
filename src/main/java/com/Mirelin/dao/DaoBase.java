/*
 * Gives each DAO its context and the shared DaoManager; open and close go to it, and callers close
 * in finally.
 */
package com.Mirelin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoBase {
    protected Context context;
    protected DaoManager manager;

    public DaoBase(Context context) {
        this.context = context;
        manager = DaoManager.getInstance();
    }

    public SQLiteDatabase open() {
        return manager.openDatabase();
    }

    public void close() {
        manager.closeDatabase();
    }
}
