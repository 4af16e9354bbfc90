/*
 * Robolectric tests for recording from the drawer. The first test installs ToneSource, walks from
 * the NAV_RECORD item to ActivitySoundRecorder, and records for about half a second. It then
 * checks the WAV header against the file size and the count of fed samples, the MediaStore row,
 * and that ActivityMain reopened with r_path launches ActivityRingdroidEdit. The second test
 * denies storage and microphone permissions and checks that recordActivity asks for them first and
 * starts the recorder only once both are granted.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;


import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import host.Host;
import host.ToneSource;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivityRingdroidEdit;
import ua.selvevel.ringtone.manager.activity.ActivitySoundRecorder;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private Application app;

    @Before
    public void setUp() {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawerRecordRecordsToneIntoWavAndOpensEditor() throws Exception {
        ToneSource tone = ToneSource.install();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.NAV_RECORD));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySoundRecorder.class.getName(), started.getComponent().getClassName());

        ActivitySoundRecorder recorder = Robolectric.buildActivity(ActivitySoundRecorder.class, started).setup().get();
        recorder.findViewById(R.id.RECORD_BUTTON).performClick();
        // The real-time sleep lets recording run long enough that tone.fed() is above zero.
        Thread.sleep(500);
        recorder.findViewById(R.id.RECORD_BUTTON).performClick();
        // The second click stops recording; idling the main looper lets the recorder finish and
        // hand back to ActivityMain.
        shadowOf(Looper.getMainLooper()).idle();

        Intent back = shadowOf(recorder).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), back.getComponent().getClassName());
        assertTrue(recorder.isFinishing());
        // The r_path extra carries the recording's absolute path.
        File wav = new File(back.getStringExtra("r_path"));

        // A valid header whose sizes match the file and the samples the tone fed.
        byte[] header = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.readFully(header);
        }
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets follow the 44-byte PCM WAV header: RIFF at 0, WAVE at 8, data tag at 36.
        assertArrayEquals("RIFF".getBytes(), slice(header, 0));
        assertArrayEquals("WAVE".getBytes(), slice(header, 8));
        assertArrayEquals("data".getBytes(), slice(header, 36));
        // Format 1 at offset 20, one channel at 22 and 16 bits per sample at 34.
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(16, h.getShort(34));
        // The RIFF size at offset 4 counts everything after its own 8-byte prefix.
        assertEquals(wav.length() - 8, h.getInt(4));
        assertTrue(tone.fed() > 0);
        // Each 16-bit mono sample takes 2 bytes, so 1000 fed samples give a data size of 2000.
        assertEquals(tone.fed() * 2, h.getInt(40));
        // The samples follow the header directly, with nothing after them.
        assertEquals(wav.length() - 44, h.getInt(40));

        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[]{wav.getAbsolutePath()}, null)) {
            // Exactly one MediaStore row is registered for the recording's path.
            assertEquals(1, c.getCount());
        }

        // ActivityMain opened anew with r_path opens the ringtone editor on the recording.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityRingdroidEdit.class.getName(), edit.getComponent().getClassName());
        // The editor receives the plain file path as its data, not a content URI.
        assertEquals(wav.getAbsolutePath(), edit.getData().toString());
    }

    @Test
    public void recordAsksForMissingPermissionsThenStartsRecorder() {
        String[] both = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Permissions are denied after setup, so the refusal applies to recordActivity's own
        // check.
        shadowOf(app).denyPermissions(both);
        main.recordActivity();

        // The system's request screen is shown, and no recorder.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(both, request.requestedPermissions);
        Intent shown = shadowOf(main).getNextStartedActivity();
        // The permission request shows up as a started activity with the REQUEST_PERMISSIONS
        // action; no recorder follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shown.getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(app).grantPermissions(both);
        // Only this result, with both permissions granted, starts the recorder.
        main.onRequestPermissionsResult(request.requestCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivitySoundRecorder.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the 4 bytes starting at from, as slice(header, 8) does for the WAVE tag.
     */
    private static byte[] slice(byte[] data, int from) {
        byte[] part = new byte[4];
        System.arraycopy(data, from, part, 0, 4);
        return part;
    }
}
