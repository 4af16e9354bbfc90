/*
 * Records the microphone into a WAV file in the public Music folder. Record starts an AudioRecord
 * (16-bit PCM, mono) read on a background thread that appends the samples to the file and shows
 * the elapsed time; Stop ends the capture, writes the RIFF sizes into the header, adds the file to
 * MediaStore and opens ActivityMain anew with "r_path", whose songs list then opens the recording
 * in the ringtone editor. Back without a recording just finishes.
 */
package ua.selvevel.ringtone.manager.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.util.Logs;

public class ActivitySoundRecorder extends AppCompatActivity {
    private final String TAG = "ActivitySoundRecorder";

    /**
     * 44100 Hz is the one rate every device must support for capture.
     */
    private static final int SAMPLE_RATE = 44100;

    private TextView tvTime;
    private MaterialButton btnRecord;

    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private File file;
    /**
     * Samples written by the recording thread; read on the main thread only after join().
     */
    private long samples;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_recorder);
        Logs.recordOpen(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), TAG);

        tvTime = findViewById(R.id.RECORD_TIME);
        btnRecord = findViewById(R.id.RECORD_BUTTON);
        showTime(0);

        btnRecord.setOnClickListener(view -> {
            if (recording) {
                stopRecord();
            } else {
                startRecord();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving while recording drops the unfinished file and frees the microphone.
        if (recording) {
            endCapture();
            file.delete();
        }
        super.onDestroy();
    }

    private void startRecord() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        file = new File(dir, "Record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav");

        // The header is written as 44 empty bytes first and filled in once the sizes are known.
        final RandomAccessFile out;
        try {
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        samples = 0;
        recording = true;

        thread = new Thread(() -> {
            // Reads of a tenth of a second, stored as little-endian 16-bit samples.
            short[] buffer = new short[SAMPLE_RATE / 10];
            byte[] bytes = new byte[buffer.length * 2];
            try {
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        break;
                    }
                    for (int i = 0; i < read; i++) {
                        bytes[i * 2] = (byte) buffer[i];
                        bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                    }
                    out.write(bytes, 0, read * 2);
                    samples += read;
                    final long seconds = samples / SAMPLE_RATE;
                    runOnUiThread(() -> showTime(seconds));
                }
                out.seek(0);
                out.write(header(samples * 2));
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
        btnRecord.setText(R.string.record_stop);
    }

    private void stopRecord() {
        endCapture();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, file.getName().replace(".wav", ""));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.DURATION, samples * 1000 / SAMPLE_RATE);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        Logs.recordDone(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), TAG);

        // CLEAR_TOP finishes the ActivityMain below and creates it again with this intent, so its
        // songs list sees "r_path".
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        intent.putExtra("r_path", file.getAbsolutePath());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Ends the capture: the thread finishes its last read, writes the header and closes the file.
     */
    private void endCapture() {
        recording = false;
        audioRecord.stop();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.release();
        audioRecord = null;
    }

    /**
     * The 44-byte RIFF/WAVE header of a 16-bit mono PCM file holding dataSize bytes of samples.
     */
    private static byte[] header(long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataSize);
        return header.array();
    }

    private void showTime(long seconds) {
        tvTime.setText(getString(R.string.record_time, seconds / 60, seconds % 60));
    }
}
