/*
 * Exercises the tag editor and the cover search screen as a user reaches them. open goes through
 * the splash launch, the main screen, Songs row 3 and Edit tags, and keeps main and the intent it
 * started so a test can hand the editor's result back to main. The tests edit text fields and
 * lyrics, then check the saved tags in the file and in the media store. One registers a media
 * store that refuses writes, and others pick a cover from search results or hit an unreachable
 * server. waitFor is used wherever the answer comes on another thread, such as search results and
 * image downloads.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.idle;
import static ua.selvevel.ringtone.manager.Screens.launch;
import static ua.selvevel.ringtone.manager.Screens.row;
import static ua.selvevel.ringtone.manager.Screens.songAction;
import static ua.selvevel.ringtone.manager.Screens.songs;
import static ua.selvevel.ringtone.manager.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;
import host.MediaStoreProvider;
import ua.selvevel.ringtone.manager.activity.ActivityCover;
import ua.selvevel.ringtone.manager.activity.ActivityEditTag;
import ua.selvevel.ringtone.manager.activity.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class TagEditorTest {

    /**
     * The application context, used for strings, preferences and store queries that outlive any
     * one activity.
     */
    private Context app;
    private ActivityMain main;
    /**
     * The intent main started for the editor; needed again to return the editor's result to main.
     */
    private Intent started;

    @Before
    public void setUp() {
        // Runs before open launches anything.
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    // As the user does: Songs tab, tap "Iron Lanes", then "Edit tags" in its dialog.
    private ActivityEditTag open() throws InterruptedException {
        main = launch(null);
        // Row 3 is "Iron Lanes" in the sorted list: Apricot, Basalt, chime, Iron Lanes.
        started = songAction(main, 3, R.id.DIALOG_EDIT_TAG);
        // The editor is built from the very intent main started, so it opens on the same song.
        ActivityEditTag a = Robolectric.buildActivity(ActivityEditTag.class, started).setup().get();
        idle();
        return a;
    }

    /**
     * Reads a text field of a whole activity, unlike Screens.text, which reads inside a view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editAndSaveTags() throws Exception {
        ActivityEditTag a = open();
        // The fields open filled from the song's current tags.
        assertEquals("Iron Lanes", text(a, R.id.TAG_TITLE_ET));
        assertEquals("The Amplifiers", text(a, R.id.TAG_ARTIST_ET));
        assertEquals("Night Drive", text(a, R.id.TAG_ALBUM_ET));
        ((EditText) a.findViewById(R.id.TAG_TITLE_ET)).setText("New Title");
        ((EditText) a.findViewById(R.id.TAG_YEAR_ET)).setText("2001");

        ((ViewPager) a.findViewById(R.id.TAG_PAGER)).setCurrentItem(2, false);
        // Idling after the page switch lets the lyrics page build its views before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.TAG_LYRICS_EDIT).performClick();
        // While lyrics are being edited the app bar is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.TAG_APP_BAR).getVisibility());
        ((EditText) a.findViewById(R.id.TAG_LYRICS_EDIT_FIELD)).setText("La la la");
        a.findViewById(R.id.TAG_LYRICS_EDIT_DONE).performClick();
        // Close discards what was typed after Done.
        a.findViewById(R.id.TAG_LYRICS_EDIT).performClick();
        ((EditText) a.findViewById(R.id.TAG_LYRICS_EDIT_FIELD)).setText("discarded");
        a.findViewById(R.id.TAG_LYRICS_CLOSE).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.TAG_APP_BAR).getVisibility());
        // Only what was there at Done survives; the text typed before Close is dropped.
        assertEquals("La la la", text(a, R.id.TAG_LYRICS));

        // clickMenuItem returns true only when the activity handled the save item.
        assertTrue(shadowOf(a).clickMenuItem(R.id.ACTION_EDIT_TAG));
        MediaStoreProvider.confirm(a);
        // Gives the save time to finish its posted work before checking that the editor closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.isFinishing());

        // Reads the tags back from the file itself with jaudiotagger, not from the editor.
        Tag tag = AudioFileIO.read(new File(a.getSong().getPath())).getTag();
        assertEquals("New Title", tag.getFirst(FieldKey.TITLE));
        assertEquals("2001", tag.getFirst(FieldKey.YEAR));
        assertEquals("La la la", tag.getFirst(FieldKey.LYRICS));
        // The comment tag holds the website string though the test never typed it, so saving
        // writes it on its own.
        assertEquals(app.getString(R.string.url_website), tag.getFirst(FieldKey.COMMENT));
        // The store row's title is updated too, not just the file's tag.
        try (Cursor c = app.getContentResolver().query(Uri.parse(a.getSong().getData()),
                new String[]{Media.TITLE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("New Title", c.getString(0));
        }

        // The result comes back to the Songs tab, which lists the song under its new title.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // The Songs tab reloads after the result; a second of looper time lets that finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // "New Title" sorts between "chime" and "Sunny Day", so the song is still at row 3.
        assertEquals("New Title", Screens.text(row(songs(main), 3), R.id.ITEM_TITLE));
    }

    @Test
    public void refusedWriteIsReportedNotSaved() throws Exception {
        ActivityEditTag a = open();
        File song = new File(a.getSong().getPath());
        // The file's bytes before the save, to prove it is left exactly as it was.
        byte[] before = Files.readAllBytes(song.toPath());
        ((EditText) a.findViewById(R.id.TAG_TITLE_ET)).setText("New Title");
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        // Registers the refusing provider for the media authority before the save, so the write
        // reaches it.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create(media);

        assertTrue(shadowOf(a).clickMenuItem(R.id.ACTION_EDIT_TAG));
        MediaStoreProvider.confirm(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The editor stays open after the failed save.
        assertFalse(a.isFinishing());
        assertEquals(app.getString(R.string.tag_error_save), ShadowToast.getTextOfLatestToast());
        // The file must match the earlier bytes exactly.
        assertArrayEquals(before, Files.readAllBytes(song.toPath()));
    }

    /** The phone's media store when it refuses to let the app write a song. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Thrown for any URI and any mode, so every openFile call fails.
            throw new SecurityException("no write access to " + uri);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setCoverFromSearch() throws Exception {
        ActivityEditTag a = open();
        a.findViewById(R.id.TAG_COVER_FIND).performClick();
        // The search request carries the album name, taken from the song's tags, as its query.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("Night Drive", asked.intent.getStringExtra("p_search"));

        ActivityCover cover = Robolectric.buildActivity(ActivityCover.class, asked.intent).setup().get();
        // The cover screen fills its search box from the p_search extra.
        assertEquals("Night Drive", ((SearchView) cover.findViewById(R.id.COVER_SEARCH)).getQuery().toString());
        RecyclerView list = cover.findViewById(R.id.COVER_RECYCLER);
        // Results arrive from another thread, so the test waits until both rows are laid out.
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("Night Drive", ((TextView) first.findViewById(R.id.ITEM_TITLE)).getText().toString());
        assertEquals("Rock - 2019", ((TextView) first.findViewById(R.id.ITEM_YEAR_GENRE)).getText().toString());
        // Tapping a result ends the screen with RESULT_OK and its image address in COVER_URL.
        first.performClick();
        assertTrue(cover.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        Intent result = shadowOf(cover).getResultIntent();
        assertTrue(result.getStringExtra("COVER_URL").endsWith("/artwork/a101/500x500bb.jpg"));

        // Hands the chosen address back to the editor under the request code it used.
        shadowOf(a).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, result);
        // The info text changes only once the download is decoded into the tag.
        waitFor(() -> text(a, R.id.TAG_COVER_INFO).contains("image/jpg"));
        byte[] jpeg = a.getTag().getFirstArtwork().getBinaryData();
        // FF D8 is the JPEG start marker, so the artwork holds real JPEG data.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(text(a, R.id.TAG_COVER_INFO).contains("500"));

        // A cover address that doesn't load (nothing listens on port 1) is reported.
        a.findViewById(R.id.TAG_COVER_FIND).performClick();
        // A second search request is taken off the queue so its request code can be answered.
        asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("COVER_URL", "http://127.0.0.1:1/cover.jpg"));
        String offline = app.getString(R.string.error_internet_connection);
        waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void coverSearchWithoutMatchOrServer() throws Exception {
        // Starts the cover screen directly with a query, without going through the editor.
        Intent intent = new Intent(app, ActivityCover.class).putExtra("p_search", "no such album");
        ActivityCover cover = Robolectric.buildActivity(ActivityCover.class, intent).setup().get();
        RecyclerView list = cover.findViewById(R.id.COVER_RECYCLER);
        // A search with no match ends with an empty list and no toast; no match isn't an error.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNull(ShadowToast.getLatestToast());

        // Nothing listens on port 1: the search gets no answer at all.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("url_cover_search", "http://127.0.0.1:1/search").commit();
        ((SearchView) cover.findViewById(R.id.COVER_SEARCH)).setQuery("Night Drive", true);
        // Submit true runs the search at once; the error toast comes from another thread.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
        // The failed search leaves the list empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
