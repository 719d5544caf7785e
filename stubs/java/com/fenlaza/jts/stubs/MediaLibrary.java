package com.fenlaza.jts.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone's media library and player (not the app's code): the "media" content
 * provider with the audio tracks and albums that add puts in, answering queries on
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI and on an album's row under
 * MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI with the caller's projection, selection and sort
 * order; each track's file is made known to Robolectric's ShadowMediaPlayer with its length, so
 * MediaPlayer opens and plays it. PhoneApp registers an empty library at process start.
 */
public class MediaLibrary extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers an empty library as the phone's media provider. */
    static void register() {
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** Adds an mp3 track without album picture at /sdcard/Music/title.mp3; duration in ms. */
    public static void add(String title, String artist, int duration) {
        add(title, artist, "/sdcard/Music/" + title + ".mp3", duration, "audio/mpeg", null);
    }

    /** Adds a track as the phone's media scanner does; albumArt is the picture's file, or null. */
    public static void add(String title, String artist, String path, int duration, String mimeType,
            String albumArt) {
        ContentValues album = new ContentValues();
        album.put(Albums.ALBUM_ART, albumArt);
        ContentValues track = new ContentValues();
        track.put(Media.TITLE, title);
        track.put(Media.TITLE_KEY, title.toLowerCase());
        track.put(Media.DATA, path);
        track.put(Media.ARTIST, artist);
        track.put(Media.ALBUM_ID, ContentUris.parseId(RuntimeEnvironment.getApplication()
                .getContentResolver().insert(Albums.EXTERNAL_CONTENT_URI, album)));
        track.put(Media.DURATION, duration);
        track.put(Media.MIME_TYPE, mimeType);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, track);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (_id integer primary key, title text, title_key text,"
                + " _data text, artist text, album_id integer, duration integer, mime_type text)");
        db.execSQL("create table albums (_id integer primary key, album_art text)");
        return true;
    }

    /** content://media/external/audio/media or .../albums, and a row's uri ends in its id. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(2).equals("albums") ? "albums" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (uri.getPathSegments().size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{uri.getLastPathSegment()});
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        if (values.containsKey(Media.DATA)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(values.getAsString(Media.DATA)),
                    new ShadowMediaPlayer.MediaInfo(values.getAsInteger(Media.DURATION), 0));
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted and 0 is returned, unlike Android's media provider, which deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is updated and 0 is returned, unlike Android's media provider, which updates the
        // matching rows.
        return 0;
    }
}
