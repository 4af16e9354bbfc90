package ua.selvevel.ringtone.manager.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ua.selvevel.ringtone.manager.struct.MediaType;
import ua.selvevel.ringtone.manager.struct.str_content;

/**
 * Reads the device's media from MediaStore. Every list comes back sorted by title and can be
 * changed by the caller.
 */
public class Media {

    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.MIME_TYPE
    };

    /**
     * All audio whose title or artist contains match; an empty or null match gives everything.
     */
    public static List<str_content> getContent(Context context, MediaType type, String match) {
        return query(context, type, null, match);
    }

    /**
     * One entry per folder that holds audio: title is the folder name, path and data the folder
     * path.
     */
    public static List<str_content> getLocalDirectories(Context context, MediaType type) {
        Map<String, str_content> folders = new LinkedHashMap<>();
        for (str_content content : query(context, type, null, null)) {
            File folder = new File(content.getPath()).getParentFile();
            if (folder != null && !folders.containsKey(folder.getAbsolutePath())) {
                folders.put(folder.getAbsolutePath(), new str_content(folder.getName(), "", "", "",
                        folder.getAbsolutePath(), folder.getAbsolutePath(), "", ""));
            }
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * The audio directly inside folder, not in its subfolders.
     */
    public static List<str_content> getContentFolders(Context context, MediaType type, String folder) {
        return getContentFolders(context, type, folder, null);
    }

    public static List<str_content> getContentFolders(Context context, MediaType type, String folder, String match) {
        return query(context, type, new File(folder).getAbsolutePath(), match);
    }

    private static List<str_content> query(Context context, MediaType type, String folder, String match) {
        List<str_content> list = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        List<String> args = new ArrayList<>();
        String selection = null;
        if (folder != null) {
            selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            args.add(folder + "/%");
        }
        if (match != null && match.length() > 0) {
            selection = (selection == null ? "" : selection + " AND ")
                    + "(" + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ?)";
            args.add("%" + match + "%");
            args.add("%" + match + "%");
        }
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection,
                args.toArray(new String[0]), null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(5);
            // LIKE also matches files in subfolders, so only the folder's own files are kept.
            if (folder != null && !folder.equals(new File(path).getParent())) {
                continue;
            }
            long id = cursor.getLong(0);
            list.add(new str_content(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), path, ContentUris.withAppendedId(uri, id).toString(),
                    String.valueOf(id), cursor.getString(6)));
        }
        cursor.close();
        Collections.sort(list, SortFiles.getComparator(SortFiles.SortParameter.ID_NAME));
        return list;
    }
}
