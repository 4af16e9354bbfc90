/*
 * Host stand-in for the phone's MediaStore provider (authority "media"), which Robolectric does
 * not have. Audio files are kept as rows of an in-memory SQLite table with the MediaStore.Audio
 * columns; install and scan fill it from files, reading their tags with jaudiotagger, and each
 * file is described to ShadowMediaPlayer so a MediaPlayer can prepare it. It answers
 * query/insert/update/delete of external/audio/media[/id], getType, openFile (the real file) and
 * the media scanner broadcast (rescans the file). MediaStore.createWriteRequest and
 * createDeleteRequest reach `call`, which answers with a PendingIntent standing for the system's
 * confirmation; a test answers that confirmation with confirm(activity[, resultCode]).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.Media;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    /** Action of the intent the confirmation PendingIntent holds; its extras name the request. */
    public static final String ACTION_CONFIRM = "host.MEDIA_STORE_CONFIRM";
    // MediaStore's hidden call names and extras (android.provider.MediaStore, API 30 and later).
    private static final String CREATE_WRITE_REQUEST = "create_write_request";
    private static final String CREATE_DELETE_REQUEST = "create_delete_request";
    private static final String EXTRA_CLIP_DATA = "clip_data";
    private static final String EXTRA_RESULT = "result";

    private static final String TABLE = "audio";
    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
    }

    private static MediaStoreProvider current;
    private static int requests;

    private SQLiteDatabase db;

    /**
     * Registers the provider with Robolectric, scans musicDir into it and lets the media scanner
     * broadcast rescan files.
     */
    public static MediaStoreProvider install(File musicDir) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        current = Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        current.scan(musicDir);
        // Like the system's scanner, the broadcast takes a file:// URI.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        final MediaStoreProvider provider = current;
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                provider.scan(new File(intent.getData().getPath()));
            }
        }, filter);
        return current;
    }

    /**
     * Answers the last system confirmation the activity started (delete or write request), as the
     * user would: RESULT_OK on a delete request removes the files and their rows first. The result
     * reaches the activity's (or its fragment's) onActivityResult.
     */
    public static void confirm(Activity activity, int resultCode) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        PendingIntent pi = ((RoboIntentSender) request.intentSender).getPendingIntent();
        Intent asked = shadowOf(pi).getSavedIntent();
        if (resultCode == Activity.RESULT_OK && CREATE_DELETE_REQUEST.equals(asked.getStringExtra("method"))) {
            for (Uri uri : asked.<Uri>getParcelableArrayListExtra("uris")) {
                current.delete(uri, null, null);
            }
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void confirm(Activity activity) {
        confirm(activity, Activity.RESULT_OK);
    }

    /**
     * Adds (or refreshes) a row for each audio file under fileOrDir.
     */
    public void scan(File fileOrDir) {
        File[] children = fileOrDir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) scan(child);
            return;
        }
        String mime = mime(fileOrDir.getName());
        if (mime == null || !fileOrDir.isFile()) return;
        String name = fileOrDir.getName();
        ContentValues values = new ContentValues();
        values.put(Media.DATA, fileOrDir.getAbsolutePath());
        values.put(Media.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        try {
            AudioFile audioFile = AudioFileIO.read(fileOrDir);
            values.put(Media.DURATION, (long) (audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
            Tag tag = audioFile.getTag();
            if (tag != null) {
                putTag(values, Media.TITLE, tag, FieldKey.TITLE);
                putTag(values, Media.ARTIST, tag, FieldKey.ARTIST);
                putTag(values, Media.ALBUM, tag, FieldKey.ALBUM);
                putTag(values, Media.YEAR, tag, FieldKey.YEAR);
            }
        } catch (Exception e) {
            // An unreadable file is listed by its name alone, as the system scanner does.
        }
        values.put(Media.IS_MUSIC, 1);
        long id = id(fileOrDir.getAbsolutePath());
        if (id < 0) {
            insert(Media.EXTERNAL_CONTENT_URI, values);
        } else {
            update(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id), values, null, null);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY, "
                + Media.DATA + " TEXT, " + Media.TITLE + " TEXT, " + Media.ARTIST + " TEXT, "
                + Media.ALBUM + " TEXT, " + Media.YEAR + " INTEGER, " + Media.DURATION + " INTEGER, "
                + Media.MIME_TYPE + " TEXT, " + Media.DISPLAY_NAME + " TEXT, " + Media.SIZE + " INTEGER, "
                + Media.DATE_ADDED + " INTEGER, " + Media.IS_MUSIC + " INTEGER DEFAULT 0, "
                + Media.IS_RINGTONE + " INTEGER DEFAULT 0, " + Media.IS_NOTIFICATION + " INTEGER DEFAULT 0, "
                + Media.IS_ALARM + " INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) < 0) return null;
        Cursor cursor = db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Fills what the system fills for a new file (name, title, artist, album, size, type) and
     * describes the file to ShadowMediaPlayer.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != AUDIO) return null;
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(Media.DATA));
        putIfAbsent(row, Media.DISPLAY_NAME, file.getName());
        putIfAbsent(row, Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        putIfAbsent(row, Media.ARTIST, "<unknown>");
        putIfAbsent(row, Media.ALBUM, file.getParentFile().getName());
        putIfAbsent(row, Media.MIME_TYPE, mime(file.getName()));
        if (!row.containsKey(Media.SIZE)) row.put(Media.SIZE, file.length());
        if (!row.containsKey(Media.DATE_ADDED)) row.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insert(TABLE, null, row);
        Uri item = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
        describe(item, file, row.getAsLong(Media.DURATION));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) < 0) return 0;
        int count = db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0 && values.containsKey(Media.DURATION) && MATCHER.match(uri) == AUDIO_ID) {
            describe(uri, new File(path(uri)), values.getAsLong(Media.DURATION));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Removes the rows and, as MediaStore does, their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) < 0) return 0;
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        try (Cursor c = db.query(TABLE, new String[]{Media.DATA}, where, args, null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int count = db.delete(TABLE, where, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) == AUDIO) return "vnd.android.cursor.dir/audio";
        try (Cursor c = query(uri, new String[]{Media.MIME_TYPE}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = path(uri);
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * MediaStore.createWriteRequest / createDeleteRequest: the PendingIntent that stands for the
     * system's confirmation dialog; its intent carries the method and the URIs.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!CREATE_WRITE_REQUEST.equals(method) && !CREATE_DELETE_REQUEST.equals(method)) {
            return super.call(method, arg, extras);
        }
        ClipData clip = extras.getParcelable(EXTRA_CLIP_DATA);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        Intent confirm = new Intent(ACTION_CONFIRM).putExtra("method", method)
                .putParcelableArrayListExtra("uris", uris).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle result = new Bundle();
        result.putParcelable(EXTRA_RESULT, PendingIntent.getActivity(getContext(), ++requests, confirm,
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    private String path(Uri uri) {
        if (MATCHER.match(uri) != AUDIO_ID) return null;
        try (Cursor c = db.query(TABLE, new String[]{Media.DATA}, Media._ID + "=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private long id(String path) {
        try (Cursor c = db.query(TABLE, new String[]{Media._ID}, Media.DATA + "=?", new String[]{path},
                null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Lets a MediaPlayer prepare the file, by its content URI or its path. */
    private static void describe(Uri uri, File file, Long duration) {
        int ms = duration == null ? 0 : duration.intValue();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != AUDIO_ID) return selection;
        return Media._ID + "=?" + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != AUDIO_ID) return selectionArgs;
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) for (String a : selectionArgs) args.add(a);
        return args.toArray(new String[0]);
    }

    private static void putTag(ContentValues values, String column, Tag tag, FieldKey key) {
        String value = tag.getFirst(key);
        if (value != null && !value.isEmpty()) values.put(column, value);
    }

    private static void putIfAbsent(ContentValues values, String column, String value) {
        if (values.getAsString(column) == null) values.put(column, value);
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/x-wav";
        if (n.endsWith(".ogg")) return "audio/ogg";
        if (n.endsWith(".m4a")) return "audio/mp4";
        return null;
    }
}
