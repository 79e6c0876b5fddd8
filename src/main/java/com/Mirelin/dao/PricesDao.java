/*
 * Stores price records per country in one table keyed by link, with the Prices object kept as JSON
 * text through Util's Gson setup and the update date as a string. setAll creates the table when
 * needed and replaces every row. update rewrites the prices and date of one link. getAll, getLink
 * and getPriceCountry read rows back, and tableExist checks sqlite_master for the table. Each
 * method gets the database through DaoBase.open and calls close in its finally block.
 */
package com.Mirelin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.Mirelin.model.PriceCountry;
import com.Mirelin.model.Prices;
import com.Mirelin.tool.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PricesDao extends DaoBase {
    public static final String TABLE_NAME = "prices";

    public static final String FIELD_LINK = "link";
    public static final String FIELD_ISO = "iso";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PRICES = "prices";
    public static final String FIELD_UPDATE_DATE = "update_date";

    public PricesDao(Context context) {
        super(context);
    }

    /**
     * Reads every row in no set order and decodes column 3 with the same Gson setup that setAll
     * and update write with; an empty table gives an empty list.
     */
    public List<PriceCountry> getAll() {
        Cursor c = null;
        ArrayList<PriceCountry> list = new ArrayList<>();
        try {
            SQLiteDatabase db = open();

            c = db.rawQuery("SELECT " + FIELD_LINK + "," + FIELD_ISO + "," + FIELD_NAME + "," + FIELD_PRICES + "," + FIELD_UPDATE_DATE +
                    " FROM " + TABLE_NAME, null);

            Gson gson = Util.gsonWithAdapter();
            while (c.moveToNext()) {
                list.add(new PriceCountry(c.getString(0), c.getString(1), c.getString(2), gson.fromJson(c.getString(3), Prices.class), Util.stringToDateTime(c.getString(4))));
            }
        } finally {
            if (c != null)
                c.close();
            close();
        }
        return list;
    }

    public void setAll(List<PriceCountry> list) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt;
        try {
            db = open();
            // Creating the table here lets setAll work on first use, while the read methods expect
            // it to exist, which tableExist can check first.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_LINK + " TEXT PRIMARY KEY, " + FIELD_ISO + " TEXT, " + FIELD_NAME + " TEXT, " + FIELD_PRICES + " TEXT, " + FIELD_UPDATE_DATE + " TEXT);");
            // This is a full replace in one transaction: the old rows go and the whole new list is
            // committed at once, or on a failure the old rows stay.
            db.beginTransaction();
            db.execSQL("DELETE FROM " + TABLE_NAME);
            stmt = db.compileStatement("INSERT INTO " + TABLE_NAME + " " +
                    "(" + FIELD_LINK + "," + FIELD_ISO + "," + FIELD_NAME + "," + FIELD_PRICES + "," + FIELD_UPDATE_DATE + ") values (?, ?, ?, ?, ?);");

            Gson gson = Util.gsonWithAdapter();
            // One compiled statement serves every row, and clearBindings resets its five
            // parameters between rows; a duplicate link breaks the primary key, executeInsert
            // throws and the catch below ends up rolling the whole replace back.
            for (PriceCountry pc : list) {
                stmt.bindString(1, pc.getLink());
                stmt.bindString(2, pc.getIso2());
                stmt.bindString(3, pc.getName());
                stmt.bindString(4, gson.toJson(pc.getPrices()));
                stmt.bindString(5, Util.dateTimeToString(pc.getUpdateDate()));
                stmt.executeInsert();
                stmt.clearBindings();
            }
            stmt.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            // VACUUM cannot run inside a transaction, so it follows the commit.
            db.execSQL("VACUUM");
        } catch (Exception e) {
            // The error is logged and not rethrown, so the caller gets no sign that the old rows
            // were kept.
            Util.log(e);
        } finally {
            // After a failure the transaction is still open: ending it unsuccessful keeps the old
            // rows.
            if (db != null && db.inTransaction())
                db.endTransaction();
            close();
        }
    }

    /**
     * Only the prices JSON and update date change, on the row whose link matches; with no such row
     * nothing changes, and any error is only logged.
     */
    public void update(PriceCountry pc) {
        SQLiteDatabase db;
        try {
            db = open();
            Gson gson = Util.gsonWithAdapter();
            ContentValues cv = new ContentValues();
            cv.put(FIELD_PRICES, gson.toJson(pc.getPrices()));
            cv.put(FIELD_UPDATE_DATE, Util.dateTimeToString(pc.getUpdateDate()));
            db.update(TABLE_NAME, cv, FIELD_LINK + "=?", new String[]{String.valueOf(pc.getLink())});
        } catch (Exception e) {
            Util.log(e);
        } finally {
            close();
        }
    }

    /**
     * True once a table named prices exists, for example after setAll has run at least once.
     */
    public boolean tableExist() {
        Cursor c = null;
        try {
            SQLiteDatabase db = open();
            c = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name='" + TABLE_NAME + "';", null);
            return c.moveToFirst();
        } finally {
            if (c != null)
                c.close();

            close();
        }
    }

    /**
     * Returns the link of the first row whose iso equals iso2, or null when none does.
     */
    public String getLink(String iso2) {
        Cursor c = null;
        try {
            SQLiteDatabase db = open();
            c = db.rawQuery("SELECT " + FIELD_LINK + " FROM " + TABLE_NAME + " WHERE " + FIELD_ISO + "=?;", new String[]{String.valueOf(iso2)});
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null)
                c.close();

            close();
        }
    }

    /**
     * Rebuilds a PriceCountry exactly as getAll does, or returns null when no row has this link.
     */
    public PriceCountry getPriceCountry(String link) {
        Cursor c = null;
        try {
            SQLiteDatabase db = open();
            c = db.rawQuery("SELECT " + FIELD_LINK + "," + FIELD_ISO + "," + FIELD_NAME + "," + FIELD_PRICES + "," + FIELD_UPDATE_DATE + " FROM " + TABLE_NAME + " WHERE " + FIELD_LINK + "=?;", new String[]{String.valueOf(link)});
            if (c.moveToFirst()) {
                Gson gson = Util.gsonWithAdapter();
                return new PriceCountry(c.getString(0), c.getString(1), c.getString(2), gson.fromJson(c.getString(3), Prices.class), Util.stringToDateTime(c.getString(4)));
            }
            return null;
        } finally {
            if (c != null)
                c.close();

            close();
        }
    }
}
