/*
 * Exercises the main screen's tabs under Robolectric: the Songs list order and its search filter,
 * the preview play and stop icons, the Folders tab opening a folder and coming back by its up row
 * or by Back, and the footer shown without the storage permission. start builds a new ActivityMain
 * and keeps it in activity, which the tests then use for the toolbar, key events and permission
 * calls. find and list locate a child fragment's RecyclerView under a parent fragment. Rows are
 * read through Screens.row, which binds a new view holder per position, so titles and
 * assertPlaying see each row as the adapter would show it.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.idle;
import static ua.selvevel.ringtone.manager.Screens.row;
import static ua.selvevel.ringtone.manager.Screens.text;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.fragment.FragmentFolderRoot;
import ua.selvevel.ringtone.manager.fragment.FragmentFolders;
import ua.selvevel.ringtone.manager.fragment.FragmentSongs;

@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {

    /**
     * Set by start; null until a test calls it.
     */
    private ActivityMain activity;

    @Before
    public void setUp() {
        // Runs before any activity is built, since each test builds its own through start.
        Host.setUp();
    }

    @Test
    public void listsSongsByTitleAndSearchNarrowsThem() {
        RecyclerView rv = list(start(), FragmentSongs.class);
        // "chime" sits between "Basalt" and "Iron Lanes", so titles sort without regard to case.
        assertEquals(Arrays.asList("Apricot", "Basalt", "chime", "Iron Lanes", "Sunny Day", "Wired Sky"), titles(rv, 0));
        assertEquals("Mila Rose Summer Notes", text(row(rv, 0), R.id.ITEM_SUBTITLE));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search field is the action view of the toolbar's search menu item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.ACTION_SEARCH).getActionView();
        // Submit is false, so the list filters as text is typed; "mila" matches Apricot and Sunny
        // Day, though neither title contains it, so the match also looks at the subtitle and
        // ignores case.
        search.setQuery("mila", false);
        assertEquals(Arrays.asList("Apricot", "Sunny Day"), titles(rv, 0));
        // "sky" finds "Wired Sky" despite the capital S.
        search.setQuery("sky", false);
        assertEquals(Arrays.asList("Wired Sky"), titles(rv, 0));
        search.setQuery("", false);
        // An empty query brings back all six songs.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void previewPlaysAndStopsOnTheTappedRow() {
        RecyclerView rv = list(start(), FragmentSongs.class);
        // The row's image is the play control; a fresh bind of row 1 is tapped.
        row(rv, 1).findViewById(R.id.ITEM_IMAGE).performClick();
        idle();
        // Row 1 alone shows the pause icon and meter.
        assertPlaying(rv, 1);

        // Tapping the playing row again stops it; that works only while the player really plays.
        row(rv, 1).findViewById(R.id.ITEM_IMAGE).performClick();
        idle();
        // -1 means no row may show the pause icon or the meter.
        assertPlaying(rv, -1);
    }

    @Test
    public void foldersOpenToTheirSongsAndGoBackUp() {
        // The Folders tab's root fragment, whose FRAME_FOLDER holds either the folder list or one
        // folder's songs.
        Fragment root = find(start(), FragmentFolderRoot.class);
        RecyclerView folders = list(root, FragmentFolders.class);
        assertEquals(Arrays.asList("Pop", "Rock"), titles(folders, 0));
        assertEquals("/Music/Pop", text(row(folders, 0), R.id.ITEM_SUBTITLE));
        // The two counts, 2 and 4, add up to the six songs of the Songs tab.
        assertEquals("2", text(row(folders, 0), R.id.ITEM_COUNT));
        assertEquals("4", text(row(folders, 1), R.id.ITEM_COUNT));

        // The up row leads back to the folders.
        RecyclerView songs = open(root, folders, 0);
        // In a folder's song list, row 0 is the up row titled with the folder name and its
        // subtitle hidden, so the songs start at row 1.
        assertEquals("Pop", text(row(songs, 0), R.id.ITEM_TITLE));
        assertEquals(View.GONE, row(songs, 0).findViewById(R.id.ITEM_SUBTITLE).getVisibility());
        assertEquals(Arrays.asList("Apricot", "Sunny Day"), titles(songs, 1));
        row(songs, 0).findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        // Tapping the up row puts the folder list back into FRAME_FOLDER.
        assertTrue(root.getChildFragmentManager().findFragmentById(R.id.FRAME_FOLDER) instanceof FragmentFolders);

        // So does Back.
        songs = open(root, list(root, FragmentFolders.class), 1);
        assertEquals(Arrays.asList("Basalt", "chime", "Iron Lanes", "Wired Sky"), titles(songs, 1));
        // Back reaches the focused view; the list holds focus as its onResume asks.
        assertTrue(root.getChildFragmentManager().findFragmentById(R.id.FRAME_FOLDER).getView().requestFocus());
        // Both down and up are sent, as a real key press would deliver them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back went to the folder view and didn't close the activity.
        assertFalse(activity.isFinishing());
        assertTrue(root.getChildFragmentManager().findFragmentById(R.id.FRAME_FOLDER) instanceof FragmentFolders);
    }

    @Test
    public void withoutPermissionShowsFooterThatAsksAgain() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Denied before start, so the activity starts without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(read);
        RecyclerView rv = list(start(), FragmentSongs.class);
        // The single row is the footer, not a song.
        assertEquals(1, rv.getAdapter().getItemCount());
        TextView button = row(rv, 0).findViewById(R.id.FOOTER_BUTTON);
        assertTrue(button.getText().length() > 0);

        // Kept to tell apart the request the tap makes from any request made when the screen
        // started.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        button.performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object shows the tap asked again rather than reusing the earlier one.
        assertNotSame(first, again);
        assertEquals(Arrays.asList(read), Arrays.asList(again.requestedPermissions));

        // The user allows it: the songs replace the footer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
        // The result is fed back with the code of the last request, as the system would return it.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // The footer is gone and all six songs are listed.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    private Fragment start() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // The fragment in CONTENT_FRAME is the parent that find and list search.
        return activity.getSupportFragmentManager().findFragmentById(R.id.CONTENT_FRAME);
    }

    /**
     * Returns the first child of that type that has a view, skipping ones whose view isn't
     * created.
     */
    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment parent, Class<? extends Fragment> type) {
        return find(parent, type).getView().findViewById(R.id.LOCAL_RECYCLER);
    }

    /** Taps the folder at position and returns the song list that opens in its place. */
    private static RecyclerView open(Fragment root, RecyclerView folders, int position) {
        // Idles after the tap so the songs fragment replaces the folder list before list looks it
        // up.
        row(folders, position).findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        return list(root, FragmentSongs.class);
    }

    /** Only row playing (or none for -1) shows the pause icon and the meter. */
    private static void assertPlaying(RecyclerView rv, int playing) {
        // Every row is checked, so a second row left playing would fail too.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            ImageView play = row.findViewById(R.id.ITEM_PLAY);
            // Compares the resource the drawable was created from, pause for the playing row and
            // play for the rest.
            assertEquals(i == playing ? R.drawable.ic_pause_18dp : R.drawable.ic_play_18dp,
                    shadowOf(play.getDrawable()).getCreatedFromResId());
            assertEquals(i == playing ? View.VISIBLE : View.GONE, row.findViewById(R.id.ITEM_VUMETER).getVisibility());
        }
    }

    /**
     * Starts at from, so folder song lists can skip the up row at 0.
     */
    private static List<String> titles(RecyclerView rv, int from) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(text(row(rv, i), R.id.ITEM_TITLE));
        }
        return titles;
    }
}
