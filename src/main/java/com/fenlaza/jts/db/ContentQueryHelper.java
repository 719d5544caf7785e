/*
 * Passes a content-provider query unchanged to the context's ContentResolver and returns the
 * resulting Cursor, which the caller then owns and closes.
 */
package com.fenlaza.jts.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Queries a content provider through the context's ContentResolver.
 */
public class ContentQueryHelper {

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

}
