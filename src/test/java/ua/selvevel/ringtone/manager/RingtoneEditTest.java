/*
 * Robolectric tests of ActivityRingdroidEdit, the ringtone cutter. open starts it with ACTION_EDIT
 * on a plain file path, fill types the start, end and name, and saves land in the public Ringtones
 * folder that setUp resolves. One test follows the full user path from the Songs tab through
 * preview, save and MediaStore registration to the result coming back to the list. The others cut
 * a WAV by whole frames, and check that a bad name, range, format or non-audio file shows a toast
 * and saves nothing.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.launch;
import static ua.selvevel.ringtone.manager.Screens.row;
import static ua.selvevel.ringtone.manager.Screens.songAction;
import static ua.selvevel.ringtone.manager.Screens.songs;
import static ua.selvevel.ringtone.manager.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;

import host.Host;
import host.SampleAudio;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivityRingdroidEdit;

@RunWith(RobolectricTestRunner.class)
public class RingtoneEditTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The public Ringtones folder where saved cuts are written; the rejection test expects it to
     * stay empty.
     */
    private File ringtones;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
    }

    private ActivityRingdroidEdit open(File song) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.getAbsolutePath()));
        // was_get_content_intent is false, so the editor is opened for editing rather than to
        // return picked content.
        intent.putExtra("was_get_content_intent", false);
        return Robolectric.buildActivity(ActivityRingdroidEdit.class, intent).setup().get();
    }

    private void fill(Activity activity, String start, String end, String name) {
        ((EditText) activity.findViewById(R.id.RINGDROID_START)).setText(start);
        ((EditText) activity.findViewById(R.id.RINGDROID_END)).setText(end);
        ((EditText) activity.findViewById(R.id.RINGDROID_NAME)).setText(name);
    }

    @Test
    public void cutsMp3PartIntoRingtone() throws Exception {
        // As the user does: Songs tab, tap "Iron Lanes" (8 s), then "Create ringtone" in its dialog.
        ActivityMain main = launch(null);
        RecyclerView songs = songs(main);
        assertEquals("Iron Lanes", text(row(songs, 3), R.id.ITEM_TITLE));
        // Row 3 is "Iron Lanes"; songAction picks Create ringtone from its dialog and returns the
        // started editor intent.
        Intent started = songAction(main, 3, R.id.DIALOG_CREATE_RINGTONE);
        ActivityRingdroidEdit activity = Robolectric.buildActivity(ActivityRingdroidEdit.class, started).setup().get();
        // The editor suggests the title plus " Ringtone" as the name and fills the end with the
        // whole length, 8.03 seconds.
        assertEquals("Iron Lanes Ringtone", ((EditText) activity.findViewById(R.id.RINGDROID_NAME)).getText().toString());
        assertEquals("8.03", ((EditText) activity.findViewById(R.id.RINGDROID_END)).getText().toString());
        fill(activity, "2", "5", "Bell");

        // Play previews the part and stops by itself at its end.
        String song = started.getData().getPath();
        // Registers an 8000 ms duration for the song path so the shadow MediaPlayer can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Button play = activity.findViewById(R.id.RINGDROID_PLAY);
        play.performClick();
        assertEquals("Stop", play.getText().toString());
        // Four seconds of idling outlasts the 3-second part from 2 to 5, after which the button
        // reads Play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Play", play.getText().toString());

        activity.findViewById(R.id.RINGDROID_SAVE).performClick();
        File out = new File(ringtones, "Bell.mp3");
        assertTrue(out.exists());
        AudioHeader header = AudioFileIO.read(out).getAudioHeader();
        // The tolerance is one MP3 frame of 1152 samples plus 1 ms; at 44100 Hz that is about 27
        // ms.
        assertEquals(3, header.getPreciseTrackLength(), 1152.0 / header.getSampleRateAsNumber() + 0.001);

        Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.MIME_TYPE},
                MediaStore.Audio.Media.DATA + "=?", new String[]{out.getAbsolutePath()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Bell", c.getString(0));
        // IS_RINGTONE is 1 and the MIME type matches the MP3 source.
        assertEquals(1, c.getInt(1));
        assertEquals("audio/mpeg", c.getString(2));
        c.close();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The result comes back to the Songs tab, which lists the new ringtone.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list grows to seven songs, with Bell at index 2.
        assertEquals(7, songs.getAdapter().getItemCount());
        assertEquals("Bell", text(row(songs, 2), R.id.ITEM_TITLE));
    }

    @Test
    public void cutsWavByWholeFramesWithNewSizes() throws Exception {
        File song = new File(tmp.getRoot(), "voice.wav");
        SampleAudio.wav(song, 40);
        ActivityRingdroidEdit activity = open(song);
        fill(activity, "5", "15", "Voice");
        activity.findViewById(R.id.RINGDROID_SAVE).performClick();

        File out = new File(ringtones, "Voice.wav");
        RandomAccessFile raf = new RandomAccessFile(out, "r");
        byte[] head = new byte[44];
        raf.readFully(head);
        raf.close();
        // Cutting from 5 s to 15 s keeps 10 seconds, and 10 × 8000 × 2 gives 160000 data bytes.
        assertEquals(10 * 8000 * 2, le(head, 40));
        assertEquals("data", new String(head, 36, 4, "US-ASCII"));
        // The RIFF size is rewritten to match the shortened file.
        assertEquals(out.length() - 8, le(head, 4));
        // The file is the 44-byte header plus the data, with nothing trailing.
        assertEquals(44 + 10 * 8000 * 2, out.length());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void rejectedInputsSaveNothing() throws Exception {
        File song = new File(tmp.getRoot(), "song.mp3");
        SampleAudio.mp3(song, 20, "Song", "Artist", "Album");
        ActivityRingdroidEdit activity = open(song);

        // A name made only of a space counts as empty, even with a valid range.
        fill(activity, "0", "10", " ");
        activity.findViewById(R.id.RINGDROID_SAVE).performClick();
        assertEquals(activity.getString(R.string.ringdroid_error_name), ShadowToast.getTextOfLatestToast());

        // Equal start and end give an empty range.
        fill(activity, "10", "10", "Bell");
        activity.findViewById(R.id.RINGDROID_SAVE).performClick();
        assertEquals(activity.getString(R.string.ringdroid_error_range), ShadowToast.getTextOfLatestToast());

        File ogg = new File(tmp.getRoot(), "song.ogg");
        FileOutputStream fos = new FileOutputStream(ogg);
        fos.write(new byte[1000]);
        fos.close();
        // An .ogg file is refused with the format error.
        Activity other = open(ogg);
        fill(other, "0", "1", "Bell");
        other.findViewById(R.id.RINGDROID_SAVE).performClick();
        assertEquals(activity.getString(R.string.ringdroid_error_format), ShadowToast.getTextOfLatestToast());

        // A text file named .mp3 cuts to nothing: nothing is written or registered.
        File fake = new File(tmp.getRoot(), "Fake.mp3");
        FileOutputStream text = new FileOutputStream(fake);
        text.write("not audio at all".getBytes("US-ASCII"));
        text.close();
        Activity notAudio = open(fake);
        fill(notAudio, "0", "5", "Fake Tone");
        notAudio.findViewById(R.id.RINGDROID_SAVE).performClick();
        // The .mp3 extension passes the format check, but the cut yields no audio, so the save
        // error is shown.
        assertEquals(activity.getString(R.string.ringdroid_error_save), ShadowToast.getTextOfLatestToast());

        // None of the three editors finishes after a rejection.
        assertFalse(activity.isFinishing() || other.isFinishing() || notAudio.isFinishing());
        String[] files = ringtones.list();
        // list() returns null when the folder was never created, so both null and empty are
        // accepted.
        assertTrue(files == null || files.length == 0);
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_RINGTONE + "=1", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    private static long le(byte[] b, int pos) {
        // Reads a little-endian 32-bit value; the top byte is widened to long before shifting so
        // values of 2^31 or more stay positive. For example, bytes 00 71 02 00 give 160000.
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (long) (b[pos + 3] & 0xff) << 24;
    }
}
