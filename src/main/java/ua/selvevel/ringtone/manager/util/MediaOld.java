package ua.selvevel.ringtone.manager.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import ua.selvevel.ringtone.manager.struct.str_song;

/**
 * MediaStore helpers that work on single rows: reading one audio row and removing rows by path.
 */
public class MediaOld {

    /**
     * The song a MediaStore audio URI points at, or null when the URI gives no row.
     */
    public static str_song getSongInfo(Context context, Uri uri) {
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_RINGTONE,
                MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_ALARM
        };
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
        } catch (Exception e) {
            // A URI of another provider, or of none, has no song behind it.
            return null;
        }
        if (cursor == null) {
            return null;
        }
        str_song song = null;
        if (cursor.moveToFirst()) {
            song = new str_song(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getInt(6) != 0, cursor.getInt(7) != 0, cursor.getInt(8) != 0);
        }
        cursor.close();
        return song;
    }

    /**
     * Removes the MediaStore rows of the given file paths.
     */
    public static void removeAllForPaths(String[] paths, Context context) {
        for (String path : paths) {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        }
    }
}
