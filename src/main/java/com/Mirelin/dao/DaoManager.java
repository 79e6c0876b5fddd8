/*
 * Wraps one SQLiteOpenHelper in a singleton that initializeInstance sets up. DAOs pair
 * openDatabase with closeDatabase around their work and share the same connection while any of
 * them holds it open. The helper creates the call log table, built from CallLogDao's names, the
 * first time the database file is created.
 */
package com.Mirelin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's one database. openDatabase and closeDatabase are counted, so nested pairs from
 * several DAOs share the same SQLiteDatabase, closed when the last user closes it.
 */
public class DaoManager {
    private static final String DATABASE_NAME = "mirelin.db";
    /**
     * onUpgrade is empty, so raising this number alone changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until initializeInstance runs, and getInstance returns null before then.
     */
    private static DaoManager instance;

    private final SQLiteOpenHelper helper;
    /**
     * Open only while openCounter is above zero.
     */
    private SQLiteDatabase database;
    /**
     * Example: open, open, close leaves 1 and keeps the database open; the next close brings it to
     * 0 and closes it.
     */
    private int openCounter = 0;

    private DaoManager(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The prices table is left to PricesDao, which creates it on its first write.
                db.execSQL("CREATE TABLE " + CallLogDao.TABLE_NAME + " (" + CallLogDao.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + CallLogDao.FIELD_ID_USER + " INTEGER, " + CallLogDao.FIELD_NUMBER + " TEXT, " + CallLogDao.FIELD_DATE + " TEXT);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Called once by the application when it starts.
     */
    public static synchronized void initializeInstance(Context context) {
        instance = new DaoManager(context);
    }

    public static synchronized DaoManager getInstance() {
        return instance;
    }

    /**
     * Both methods synchronize on this object, so the count and the database change together
     * across threads.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Post-increment, so only the call that finds zero opens the database; getWritableDatabase
        // runs onCreate when the file is new.
        if (openCounter++ == 0) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            // Once the counter is back at zero, the next openDatabase asks the helper for the
            // database again.
            database.close();
        }
    }
}
