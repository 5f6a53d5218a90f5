package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Stand-in for Android's MediaStore provider (authority "media", the system's
 * com.android.providers.media.MediaProvider), which Robolectric does not have. The start command
 * and the tests register it with {@code Robolectric.setupContentProvider(MediaProvider.class, "media")}.
 *
 * Like the real one it keeps every item in one "files" table; the images, video, audio and
 * playlist tables of the external volume are that table seen through its media_type
 * (MediaStore.Files.FileColumns: 1 image, 2 audio, 3 video, 4 playlist). It is an in-memory SQLite
 * database that starts empty. It answers query (the caller's selection is SQL, its arguments are
 * bound as parameters), insert (how rows get in) and delete; nothing else is stood in.
 */
public class MediaProvider extends ContentProvider {

    private static final int FILES = 0;
    private static final int IMAGES = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 3;
    private static final int PLAYLISTS = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/file", FILES);
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/video/media", VIDEO);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
    }

    private SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory for as long as the provider.
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                        + "mime_type TEXT, media_type INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int table = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        if (table != FILES) {
            builder.appendWhere("media_type = " + table);
        }
        return builder.query(database.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int table = match(uri);
        ContentValues row = new ContentValues(values);
        if (table != FILES) {
            row.put("media_type", table);
        }
        long id = database.getWritableDatabase().insertOrThrow("files", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int table = match(uri);
        String where = table == FILES ? selection
                : "media_type = " + table + (selection == null ? "" : " AND (" + selection + ")");
        return database.getWritableDatabase().delete("files", where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The MediaStore stand-in does not update yet: " + uri);
    }

    private static int match(Uri uri) {
        int table = MATCHER.match(uri);
        if (table == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown MediaStore URI: " + uri);
        }
        return table;
    }
}
