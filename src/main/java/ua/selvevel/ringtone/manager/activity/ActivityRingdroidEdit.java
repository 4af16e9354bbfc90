/*
 * Makes a ringtone out of a part of a song. The intent data is the song's file path. The user sets
 * the start and end of the part in seconds and a name; Play previews the part and Save cuts it
 * with AudioCutter (MP3 and WAV only) into the public Ringtones folder, adds it to MediaStore as a
 * ringtone and finishes with RESULT_OK. When the extra "was_get_content_intent" is true, the
 * result data is the new file's content URI.
 */
package ua.selvevel.ringtone.manager.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.util.AudioCutter;
import ua.selvevel.ringtone.manager.util.Logs;

public class ActivityRingdroidEdit extends AppCompatActivity {

    private final Handler handler = new Handler();
    private final Runnable stopPlaying = this::stopPlayer;

    private File file;
    private EditText etStart;
    private EditText etEnd;
    private EditText etName;
    private Button btnPlay;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        Logs.createRingtoneOpen(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityRingdroidEdit");

        file = new File(getIntent().getData().getPath());
        etStart = findViewById(R.id.RINGDROID_START);
        etEnd = findViewById(R.id.RINGDROID_END);
        etName = findViewById(R.id.RINGDROID_NAME);
        btnPlay = findViewById(R.id.RINGDROID_PLAY);

        // Length and tag title come from jaudiotagger; a file it can't read keeps length 0.
        double length = 0;
        String title = null;
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            length = audioFile.getAudioHeader().getPreciseTrackLength();
            if (audioFile.getTag() != null) {
                title = audioFile.getTag().getFirst(FieldKey.TITLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The MediaStore row's title comes first, then the tag's, then the file name.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null && !cursor.getString(0).isEmpty()) {
                title = cursor.getString(0);
            }
            cursor.close();
        }
        if (title == null || title.isEmpty()) {
            title = file.getName().replaceFirst("\\.[^.]*$", "");
        }

        ((TextView) findViewById(R.id.RINGDROID_FILE)).setText(file.getName());
        ((TextView) findViewById(R.id.RINGDROID_LENGTH)).setText(getString(R.string.ringdroid_length, seconds(length)));
        etStart.setText(seconds(0));
        etEnd.setText(seconds(Math.min(length, 30)));
        etName.setText(getString(R.string.ringdroid_default_name, title));

        btnPlay.setOnClickListener(v -> {
            if (player != null) {
                stopPlayer();
            } else {
                play();
            }
        });
        findViewById(R.id.RINGDROID_SAVE).setOnClickListener(v -> save());
    }

    @Override
    protected void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    /**
     * Plays from the start field and stops after end - start seconds.
     */
    private void play() {
        double start = parseSeconds(etStart);
        double end = parseSeconds(etEnd);
        if (start < 0 || end <= start) {
            Toast.makeText(this, R.string.ringdroid_error_range, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.seekTo((int) (start * 1000));
            player.setOnCompletionListener(mp -> stopPlayer());
            player.start();
            btnPlay.setText(R.string.ringdroid_stop);
            handler.postDelayed(stopPlaying, (long) ((end - start) * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayer();
            Toast.makeText(this, R.string.ringdroid_error_play, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(stopPlaying);
        if (player != null) {
            player.release();
            player = null;
        }
        btnPlay.setText(R.string.ringdroid_play);
    }

    /**
     * Checks the format, the name and the part, then cuts, adds the MediaStore row and finishes.
     * Any failed check shows its message and writes nothing.
     */
    private void save() {
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String name = etName.getText().toString().trim();
        double start = parseSeconds(etStart);
        double end = parseSeconds(etEnd);
        if (!ext.equals("mp3") && !ext.equals("wav")) {
            Toast.makeText(this, R.string.ringdroid_error_format, Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.ringdroid_error_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (start < 0 || end <= start) {
            Toast.makeText(this, R.string.ringdroid_error_range, Toast.LENGTH_SHORT).show();
            return;
        }
        stopPlayer();

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        dir.mkdirs();
        File out = new File(dir, name + "." + ext);
        double length = 0;
        try {
            length = ext.equals("mp3") ? AudioCutter.cutMp3(file, out, start, end) : AudioCutter.cutWav(file, out, start, end);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (length <= 0) {
            out.delete();
            Toast.makeText(this, R.string.ringdroid_error_save, Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, out.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, name);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.MIME_TYPE, ext.equals("mp3") ? "audio/mpeg" : "audio/x-wav");
        values.put(MediaStore.Audio.Media.SIZE, out.length());
        values.put(MediaStore.Audio.Media.DURATION, (long) (length * 1000));
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Logs.createRingtoneDone(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityRingdroidEdit");

        if (getIntent().getBooleanExtra("was_get_content_intent", false)) {
            setResult(RESULT_OK, new Intent().setData(uri));
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Seconds typed in the field, or -1 when it holds no number.
     */
    private static double parseSeconds(EditText et) {
        try {
            return Double.parseDouble(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String seconds(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
