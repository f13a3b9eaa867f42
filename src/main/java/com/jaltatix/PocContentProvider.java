/*
 * Read-only provider that returns the stored online account, name and group name as a single-row
 * cursor for the info path under authority com.jaltatix.PocContentProvider. insert, delete and
 * update change nothing and return null or 0.
 */
package com.jaltatix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.jaltatix.util.AndroidUtil;

public class PocContentProvider extends ContentProvider {
    private static final String TAG = PocContentProvider.class.getSimpleName();
    private static final int MatchCode_Info = 1;

    /**
     * Only the info path maps to MatchCode_Info; every other URI matches NO_MATCH.
     */
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI("com.jaltatix.PocContentProvider", "info", MatchCode_Info);
    }

    public PocContentProvider() {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every URI gets a cursor with these three columns. A URI that does not match returns zero
        // rows instead of null, and keys with nothing stored come back as null values.
        String[] col = new String[]{"account", "name", "group_name"};
        MatrixCursor cursor = new MatrixCursor(col);
        int matchCode = matcher.match(uri);
        if (matchCode == MatchCode_Info) {
            String[] v = new String[]{
                    AndroidUtil.loadSharedPreferences(getContext(), "OnlineAccount", null),
                    AndroidUtil.loadSharedPreferences(getContext(), "OnlineName", null),
                    AndroidUtil.loadSharedPreferences(getContext(), "OnlineGroupName", null)
            };
            cursor.addRow(v);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
