/*
 * Opens the SDK's SQLite database through one helper shared by the whole process. A new database
 * gets a payment table with order id and payment text columns, and a change of version rebuilds
 * that table.
 */
package com.talvetro.gc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local database; PaymentDB keeps pending orders in its "payment" table.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "gamecenter.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context)
    {
        // The application context is kept, not the caller's, so the helper never holds an
        // activity; once the instance exists, later context arguments are ignored.
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table payment(order_id text, payment text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // An upgrade loses every stored row, because the table is dropped before onCreate creates
        // it empty.
        db.execSQL("drop table if exists payment");
        onCreate(db);
    }
}
