/*
 * Robolectric tests for the main screen's frame: the toolbar title and subtitle, the three-tab
 * pager and the navigation drawer. Each test calls Host.setUp and then opens ActivityMain through
 * Screens.launch. Drawer steps go through choose, which opens the drawer from the home icon, draws
 * frames so the slide completes, and then fires a menu item. actionsVisible reads the toolbar menu
 * to tell whether the main screen's Search and Record actions are showing.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.launch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.Host;
import ua.selvevel.ringtone.manager.activity.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void splashLeadsIntoMainScreen() throws Exception {
        // The extra is set to false; the test checks only that it reaches ActivityMain and that
        // the main screen is shown.
        ActivityMain main = launch(new Intent().putExtra("o_settings", false));

        assertTrue(main.getIntent().hasExtra("o_settings"));
        assertEquals("Ringtones", main.getToolbar().getTitle().toString());
        assertEquals(main.getString(R.string.app_subtitle), main.getToolbar().getSubtitle().toString());

        ViewPager pager = main.findViewById(R.id.MAIN_PAGER);
        // The pager opens on index 1, the Songs tab.
        assertEquals(1, pager.getCurrentItem());
        // The indicator's first child holds one TextView per tab, in pager order.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.MAIN_PAGE_INDICATOR)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"Folders", "Songs", "Contacts"};
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Only the current tab, index 1, uses the full text colour; the other two use the
            // dimmed colour.
            int colour = i == 1 ? R.color.primary_light_text : R.color.primary_light_text_06;
            assertEquals(ContextCompat.getColor(main, colour), tab.getCurrentTextColor());
        }
    }

    @Test
    public void drawerHomeAndShare() throws Exception {
        ActivityMain main = launch(null);
        FragmentManager fm = main.getSupportFragmentManager();

        choose(main, R.id.NAV_SETTINGS);
        // Settings pushes a back stack entry named f_about, and that screen clears the toolbar
        // subtitle.
        assertEquals("f_about", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        assertNull(main.getToolbar().getSubtitle());

        choose(main, R.id.NAV_HOME);
        // Home pops back to a single entry, leaving f_main visible with its title, subtitle and
        // actions restored.
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentByTag("f_main").isVisible());
        assertEquals("Ringtones", main.getToolbar().getTitle().toString());
        assertEquals(main.getString(R.string.app_subtitle), main.getToolbar().getSubtitle().toString());
        assertTrue(actionsVisible(main));

        choose(main, R.id.NAV_SHARE);
        // Share starts a chooser that wraps the real share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is share_text filled with the store web address followed by the
        // package name.
        assertEquals(main.getString(R.string.share_text, main.getString(R.string.google_play_web_app) + main.getPackageName()),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the drawer with the toolbar's home icon, checks it hides Search and Record, and taps the item. */
    private static void choose(ActivityMain main, int item) {
        // Opening the drawer happens in response to the home menu item, and the drawer only counts
        // as open after frames lets its slide run.
        shadowOf(main).clickMenuItem(android.R.id.home);
        frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertFalse(actionsVisible(main));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        frames(main);
    }

    /** Runs the screen for a second, drawing each frame as the display does; the drawer slides while drawn. */
    private static void frames(ActivityMain main) {
        View screen = main.getWindow().getDecorView();
        // The canvas has the decor view's size, so each draw covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each add up to 960 ms of main-looper time.
        for (int i = 0; i < 60; i++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Whether the toolbar shows Search and Record (the drawer's screens have neither). */
    private static boolean actionsVisible(ActivityMain main) {
        MenuItem search = main.getToolbar().getMenu().findItem(R.id.ACTION_SEARCH);
        MenuItem record = main.getToolbar().getMenu().findItem(R.id.ACTION_RECORD);
        // A missing item counts as hidden, and the null checks keep isVisible from being called on
        // null.
        return search != null && search.isVisible() && record != null && record.isVisible();
    }
}
