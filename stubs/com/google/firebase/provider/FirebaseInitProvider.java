/* Stand-in for Firebase (not served by any registry here), written from the app's calls. */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Started with the app, as Firebase's own provider is: it hands the stand-ins the app context. */
public class FirebaseInitProvider extends ContentProvider {
    public static android.content.Context appContext;

    @Override
    public boolean onCreate() {
        // Only the app context is kept; no Firebase app is initialized here.
        appContext = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
