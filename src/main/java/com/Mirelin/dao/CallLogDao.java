package com.Mirelin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.Mirelin.adapter.helper.viewholder.checkbox.Checkable;
import com.Mirelin.model.CallLog;
import com.Mirelin.tool.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the call_log table. Every row belongs to one user through id_user.
 */
public class CallLogDao extends DaoBase {
    public static final String TABLE_NAME = "call_log";
    public static final String FIELD_ID = "id";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_ID_USER = "id_user";

    public static final int PAGER = 30;

    public CallLogDao(Context context) {
        super(context);
    }

    /**
     * Permet de récupère les appels avant celui rechercher
     *
     * @param idUser identifiant de l'utilisateur associer
     * @param idCall identifiant de l'appelle le plus vieux
     * @param limit  nombre de ligne à afficher par défaut
     * @return ArrayList<CallLog>
     */
    public ArrayList<CallLog> getBefore(long idUser, long idCall, int limit) {
        Cursor c = null;
        ArrayList<CallLog> listCallLog = new ArrayList<>();
        try {
            SQLiteDatabase db = open();

            // An idCall of -1 means the first page, so the newest rows come back. Any other idCall
            // returns only rows with a smaller id, newest first. For example, limit 30 and idCall
            // 61 give at most 30 rows with ids below 61.
            c = db.rawQuery("SELECT " + FIELD_ID + "," + FIELD_NUMBER + "," + FIELD_DATE +
                    " FROM " + TABLE_NAME + " WHERE " + FIELD_ID_USER + "='" + idUser + "' " +
                    (idCall != -1 ? "AND " + FIELD_ID + "<'" + idCall + "' " : "") +
                    "ORDER BY " + FIELD_ID +
                    " DESC LIMIT " + limit + ";", null);

            while (c.moveToNext()) {
                // Column indexes follow the SELECT list: id, number, date.
                CallLog callLog = new CallLog(c.getLong(0), c.getString(1), Util.stringToDateTime(c.getString(2)));
                callLog.init(context);
                listCallLog.add(callLog);
            }

        } finally {
            // Runs even when the query throws, so every open() is matched by one close().
            if (c != null)
                c.close();
            close();
        }
        return listCallLog;
    }

    /**
     * Enregistre un appelle éffectué
     *
     * @param call   appelle à sauvegarder
     * @param idUser identifiant de l'utilisateur associer
     * @return CallLog
     */
    public CallLog add(CallLog call, long idUser) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt;
        Cursor c = null;
        try {
            db = open();
            db.beginTransaction();
            // The id column is left out so that SQLite assigns it.
            stmt = db.compileStatement("INSERT INTO " + TABLE_NAME + " " +
                    "(" + FIELD_ID_USER + "," + FIELD_NUMBER + "," + FIELD_DATE + ") values (?, ?, ?);");

            stmt.bindLong(1, idUser);
            stmt.bindString(2, call.getNumber());
            stmt.bindString(3, Util.dateTimeToString(call.getDate()));

            stmt.executeInsert();
            stmt.clearBindings();
            stmt.close();
            db.setTransactionSuccessful();
            db.endTransaction();

            // last_insert_rowid() is read on the same handle after the commit, which gives the id
            // just generated. The call object is updated in place and then returned.
            c = db.rawQuery("SELECT last_insert_rowid();", null);
            if (c.moveToFirst()) {
                call.setId(c.getLong(0));
            }
        } finally {
            // A failed insert leaves the transaction open: it is ended, unsuccessful, before the
            // database closes.
            if (db != null && db.inTransaction())
                db.endTransaction();
            if (c != null)
                c.close();
            close();
        }
        return call;
    }

    /**
     * Supprime les appels donnés, un DELETE par identifiant
     *
     * @param calls appels à supprimer
     */
    public void delete(List<? extends Checkable> calls) {
        try {
            SQLiteDatabase db = open();
            for (Checkable call : calls) {
                db.delete(TABLE_NAME, FIELD_ID + "=?", new String[]{call.getIdentifer()});
            }
        } finally {
            close();
        }
    }
}
