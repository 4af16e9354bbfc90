/*
 * Gathers small helpers for device text, sizes, MediaStore lookups and link styling. Only
 * getDeviceName and dipToPixels use the Context held from construction; the static helpers take
 * their context or text as arguments.
 */
package ua.selvevel.ringtone.manager.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.TypedValue;

import java.io.File;

public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 8"; a model that already starts with the
     * manufacturer is given alone.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check ignores case, so manufacturer "Google" with model "google Pixel" gives "Google
        // Pixel" rather than "Google google Pixel".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        // Only the manufacturer is capitalized here; the model keeps its own casing.
        return capitalize(manufacturer) + " " + model;
    }

    public float dipToPixels(float dip) {
        // The result is dip times the display density, so 8 dip at density 2.0 gives 16.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * The MediaStore audio URI of the file, or null when MediaStore has no row for it.
     */
    public static Uri getAudioContentUri(Context context, File file) {
        // Matches the DATA column, which holds the absolute path, against the file's absolute path
        // and selects only _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor == null) {
            return null;
        }
        Uri uri = null;
        // If several rows match, only the first row's id is used.
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        cursor.close();
        return uri;
    }

    /**
     * Replaces every link span with one that draws without an underline; the text is unchanged.
     */
    public static Spannable spanLineOff(Spannable spannable) {
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // The old span is removed before its replacement is set on the same start and end, so
            // each range still carries exactly one link with the same URL.
            spannable.removeSpan(span);
            spannable.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        return spannable;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        // Only the first character changes, so "samsung" becomes "Samsung"; null or empty input
        // returns an empty string.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
