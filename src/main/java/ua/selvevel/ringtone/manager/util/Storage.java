package ua.selvevel.ringtone.manager.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Working copies of songs in the app's cache folder.
 */
public class Storage {

    public static File getPathTemp(Context context, String name) {
        return new File(new File(context.getCacheDir(), "temp"), name);
    }

    /**
     * Copies the bytes behind a content URI into the file.
     */
    public static void copyFile(Context context, Uri uri, File file) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
}
