/*
 * Keeps the signed-in account as one row in a local SQLite accounts table and maps it to and from
 * UserModel. A single shared instance owns the helper. The database handle is opened lazily as
 * writable and reused until close() drops it. saveAccount upserts row 1, and loadAccount reads it
 * back through the same column list, so cursor indexes line up with that list.
 */
package org.velvirix.app.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.velvirix.app.database.AccountsDbHelper;
import org.velvirix.app.model.UserModel;

public class AccountStore {

    /**
     * Static and shared by all callers; null after close() and reopened on the next use.
     */
    private static SQLiteDatabase database;
    /**
     * Set in the constructor, so getInstance must run before getDatabase can be used.
     */
    private static AccountsDbHelper dbHelper;
    private static AccountStore instance;
    /**
     * Order matters because loadAccount reads by position: index 0 is the district and index 9 is
     * the image blob.
     */
    private String[] columns = new String[]{"district", "profile_name", "name", "email", "phone", "address", "user_name", "password", "four_pin", "profile_image"};

    private AccountStore(Context context) {
        dbHelper = new AccountsDbHelper(context);
    }

    /**
     * Keeps the application context rather than the caller's, so the helper does not hold on to an
     * activity.
     */
    public static AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context.getApplicationContext());
        }
        return instance;
    }

    private static SQLiteDatabase getDatabase() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * The where clause is passed as raw text with no bound arguments. Callers own the returned
     * cursor and must close it.
     */
    public Cursor query(String table, String[] fields, String whereClause) {
        return getDatabase().query(table, fields, whereClause, null, null, null, null);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    // The accounts table holds a single row with _id 1
    public boolean saveAccount(UserModel user) {
        // Updates row 1 if it exists and inserts it otherwise. update returns the number of rows
        // changed, so 0 means failure; insert returns -1 on error.
        boolean success = true;
        ContentValues values = new ContentValues(10);
        values.put("_id", 1);
        values.put("district", user.getDistrict());
        values.put("profile_name", user.getProfileName());
        values.put("name", user.getName());
        values.put("email", user.getEmailId());
        values.put("phone", user.getContactNumber());
        values.put("address", user.getAddress());
        values.put("user_name", user.getUserName());
        values.put("password", user.getPassword());
        values.put("four_pin", user.getFourPin());
        values.put("profile_image", user.getImage());

        Cursor cursor = query("accounts", columns, "_id=1");
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            cursor.close();
            if (getDatabase().update("accounts", values, "_id=1", null) <= 0L) {
                success = false;
            }
        } else {
            cursor.close();
            if (getDatabase().insert("accounts", null, values) <= -1L) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Returns null when there is no row 1, for example before the first saveAccount. The cursor is
     * closed on both paths.
     */
    public UserModel loadAccount() {
        UserModel userModel = null;
        Cursor cursor = query("accounts", columns, "_id=1");
        if (cursor.moveToFirst()) {
            userModel = new UserModel();
            userModel.setDistrict(cursor.getString(0));
            userModel.setProfileName(cursor.getString(1));
            userModel.setName(cursor.getString(2));
            userModel.setEmailId(cursor.getString(3));
            userModel.setContactNumber(cursor.getString(4));
            userModel.setAddress(cursor.getString(5));
            userModel.setUserName(cursor.getString(6));
            userModel.setPassword(cursor.getString(7));
            userModel.setFourPin(cursor.getString(8));
            userModel.setImage(cursor.getBlob(9));
        }
        cursor.close();
        return userModel;
    }
}
