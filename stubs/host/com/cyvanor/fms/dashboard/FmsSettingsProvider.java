// Stand-in for the FMS agent's settings provider (content://com.cyvanor.fms.dashboard.provider),
// part of the Robolectric host: tables settings and syncdata of (name, value) rows in an in-memory
// SQLite database, filled from the agent's data file and queried as the launcher asks.
package com.cyvanor.fms.dashboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvanor.fms.FmsData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class FmsSettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.cyvanor.fms.dashboard.provider";
    private static final List<String> TABLES = Arrays.asList("settings", "syncdata");

    private final FmsData data;
    private SQLiteDatabase database;

    public FmsSettingsProvider(FmsData data) {
        this.data = data;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            database.execSQL("CREATE TABLE " + table + " (name TEXT PRIMARY KEY, value TEXT)");
            for (Map.Entry<String, String> row : data.table(table).entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", row.getKey());
                values.put("value", row.getValue());
                database.insert(table, null, values);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown table: " + uri);
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The launcher only reads the FMS settings");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The launcher only reads the FMS settings");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The launcher only reads the FMS settings");
    }
}
