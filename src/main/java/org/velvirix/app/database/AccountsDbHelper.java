/*
 * Defines the SQLite schema for a single accounts table in the database file MASM_DB, and rebuilds
 * that table from scratch whenever the schema version rises.
 */
package org.velvirix.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountsDbHelper extends SQLiteOpenHelper {


    public AccountsDbHelper(Context context) {
        // Version 1 is passed here; raising this number makes the framework call onUpgrade on
        // existing installs.
        super(context, "MASM_DB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Name, email, phone, user_name and password are NOT NULL, so an insert that lacks any of
        // them fails; _id as INTEGER primary key is the SQLite rowid.
        database.execSQL("CREATE TABLE IF NOT EXISTS accounts ( _id INTEGER primary key, district TEXT, profile_name TEXT, name TEXT NOT NULL, email TEXT NOT NULL, phone TEXT NOT NULL, address TEXT, user_name TEXT NOT NULL, password TEXT NOT NULL, four_pin TEXT, profile_image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Dropping the table before onCreate discards every stored account row on upgrade.
        database.execSQL("DROP TABLE IF EXISTS accounts");
        onCreate(database);
    }

}
