package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivitySplash;
import ua.selvevel.ringtone.manager.util.Cache;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    // Runs the splash until it opens the next screen (its start call runs on its own thread).
    private ActivityMain start() throws InterruptedException {
        Intent launch = new Intent().putExtra("o_settings", false);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("o_settings"));
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
    }

    @Test
    public void splashLeadsIntoMainScreen() throws Exception {
        ActivityMain main = start();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new Cache(main).isExpiredStart());
        assertEquals("Ringtones", main.getToolbar().getTitle().toString());
        assertEquals(main.getString(R.string.app_subtitle), main.getToolbar().getSubtitle().toString());

        ViewPager pager = main.findViewById(R.id.MAIN_PAGER);
        assertEquals(1, pager.getCurrentItem());
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.MAIN_PAGE_INDICATOR)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"Folders", "Songs", "Contacts"};
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            int colour = i == 1 ? R.color.primary_light_text : R.color.primary_light_text_06;
            assertEquals(ContextCompat.getColor(main, colour), tab.getCurrentTextColor());
        }
    }

    @Test
    public void drawerHomeAndShare() throws Exception {
        ActivityMain main = start();
        NavigationView nav = main.findViewById(R.id.nav_view);
        FragmentManager fm = main.getSupportFragmentManager();

        nav.getMenu().performIdentifierAction(R.id.NAV_SETTINGS, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("f_about", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());

        nav.getMenu().performIdentifierAction(R.id.NAV_HOME, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentByTag("f_main").isVisible());

        nav.getMenu().performIdentifierAction(R.id.NAV_SHARE, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_text, main.getString(R.string.google_play_web_app) + main.getPackageName()),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
