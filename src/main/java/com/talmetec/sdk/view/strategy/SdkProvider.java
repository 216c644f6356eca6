/*
 * Records the time this content provider is created in
 * AdClientContext.sInitApplicationTimeWithCold, in milliseconds since the epoch. Otherwise it
 * serves no data: query, getType and insert return null, and delete and update return zero.
 */
package com.talmetec.sdk.view.strategy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.talmetec.sdk.client.AdClientContext;

public class SdkProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Log.i("SdkProvider", "onCreate enter");
        // Android creates content providers during process startup, before the Application's
        // onCreate runs, so this timestamp marks an early point of a cold start.
        AdClientContext.sInitApplicationTimeWithCold = System.currentTimeMillis();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
