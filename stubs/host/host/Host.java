/*
 * The host's part of a run or a test under Robolectric, which stands in for the phone: grants what
 * a user would grant, starts the HTTP stand-in and points the app's settings at it, and installs the
 * MediaStore and Contacts provider stand-ins, filling MediaStore from a music folder.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collection;

public class Host {

    /** Base address of the running HTTP stand-in, e.g. "http://127.0.0.1:4321/". */
    public static String serverBase;

    public static void setUp() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        // A phone has a device id; Robolectric's is empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c7d3b9f2468");
        // No run reaches the internet: https requests (the analytics libraries', and Api's probe of
        // https://google.com after a failed call) go to a closed loopback port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort()));
        serverBase = StandInServer.start();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("url_base", serverBase)
                .putString("url_cover_search", serverBase + "search")
                .commit();
        MediaStoreProvider.install(musicDir());
        ContactsProvider.install();
    }

    /**
     * A new process starts with AppCompat's default night mode and no activities, while
     * Robolectric keeps AppCompat's statics from one test to the next.
     */
    private static void newProcess() {
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
            Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            mode.setAccessible(true);
            mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int closedPort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder named by the system property music.dir, else the sample audio files. */
    public static File musicDir() {
        String dir = System.getProperty("music.dir");
        if (dir != null && !dir.isEmpty()) {
            return new File(dir);
        }
        return SampleAudio.writeSamples(new File(Environment.getExternalStorageDirectory(), "Music"));
    }
}
