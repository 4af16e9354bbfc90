package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.idle;
import static ua.selvevel.ringtone.manager.Screens.row;
import static ua.selvevel.ringtone.manager.Screens.text;
import static ua.selvevel.ringtone.manager.Screens.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import host.StandInServer;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivitySplash;
import ua.selvevel.ringtone.manager.util.Cache;
import ua.selvevel.ringtone.manager.util.Preferences;

/**
 * Robolectric tests for the screens reached from the drawer: Premium, Settings with its theme
 * dialog and acknowledgements, the Our apps list, and the splash screen's cached start answer.
 * main builds ActivityMain and keeps its controller in a field, which pickTheme and the rotation
 * step reuse. open fires a drawer item and checks the top back stack tag, which top reads. Screen
 * changes settle through Screens.idle, steps that wait on the network use waitFor, and
 * StandInServer.stop sends a test down the offline path.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private Preferences preferences;
    /**
     * Replaced by each call to main, so it always refers to the most recently built ActivityMain.
     */
    private ActivityController<ActivityMain> controller;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void premiumUnpaidShowsOfferAndBuysNothing() {
        View premium = open(main(null), R.id.NAV_PREMIUM, "f_premium");
        TextView terms = premium.findViewById(R.id.PREMIUM_TERMS_PRIVACY);
        // The terms text carries exactly two links; joining their URLs lets the checks pass in
        // either order.
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
        assertEquals(2, links.length);
        String urls = links[0].getURL() + " " + links[1].getURL();
        assertTrue(urls.contains(Host.serverBase + "doc/ringtones/privacy.html"));
        assertTrue(urls.contains(Host.serverBase + "doc/ringtones/terms.html"));
        assertEquals(string(R.string.premium_coast_default), text(premium, R.id.PREMIUM_COAST));

        View ok = premium.findViewById(R.id.PREMIUM_OK);
        assertTrue(ok.isEnabled());
        assertEquals(string(R.string.premium_subscribe), text(premium, R.id.PREMIUM_OK));
        ok.performClick();
        // With no purchase completed, the click leaves premium unset, starts no activity and keeps
        // the screen open.
        idle();
        assertFalse(preferences.getPremium());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void premiumAlreadyDisablesSubscribeAndHidesAds() {
        // Premium is stored before the activity is built, so the ads frame starts hidden.
        preferences.setPremium(true);
        // No billing service answers here, so the recorded premium is neither confirmed nor revoked.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // With billing unbindable, the stored premium flag stays as it was for the rest of the
        // test.
        ActivityMain activity = main(null);
        assertEquals(View.GONE, activity.findViewById(R.id.MAIN_ADS_FRAME).getVisibility());
        View premium = open(activity, R.id.NAV_PREMIUM, "f_premium");
        assertFalse(premium.findViewById(R.id.PREMIUM_OK).isEnabled());
        assertEquals(string(R.string.premium_purchased), text(premium, R.id.PREMIUM_OK));
    }

    @Test
    public void settingsListAcknowledgementsAndThemeRestart() {
        ActivityMain activity = main(null);
        RecyclerView list = open(activity, R.id.NAV_SETTINGS, "f_about").findViewById(R.id.SETTINGS_RECYCLER);
        // Four settings rows: the theme row is first and acknowledgements is fourth.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(string(R.string.about_theme), text(list.getChildAt(0), R.id.ITEM_TITLE));
        assertEquals(string(R.string.about_acknowledgement), text(list.getChildAt(3), R.id.ITEM_TITLE));
        list.getChildAt(3).findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        // The acknowledgements open as fragment f_credit, whose first child text names
        // jaudiotagger.
        View credits = activity.getSupportFragmentManager().findFragmentByTag("f_credit").getView();
        assertTrue(((TextView) ((ViewGroup) credits).getChildAt(0)).getText().toString().contains("jaudiotagger"));
        // Back returns to f_about before the theme dialog is used.
        activity.onBackPressed();
        idle();

        // pickTheme returns the restarted activity, so activity must be reassigned after each
        // call.
        activity = pickTheme(activity, R.id.DIALOG_APPEARANCE_DARK);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // uiMode masked to its night bits shows that the restarted activity's resources follow the
        // dark choice.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        activity = pickTheme(activity, R.id.DIALOG_APPEARANCE_AUTO);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // Auto is picked twice in a row; the restart still happens, since pickTheme asserts
        // isFinishing each time.
        activity = pickTheme(activity, R.id.DIALOG_APPEARANCE_AUTO);
        activity = pickTheme(activity, R.id.DIALOG_APPEARANCE_LIGHT);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The light choice is stored in preferences as theme 1.
        assertEquals(1, preferences.getTheme());

        // A rotation restores the stack as it was: settings over main, and back leaves main alone.
        controller.recreate();
        idle();
        activity = controller.get();
        // Two entries: f_main below f_about.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("f_about", top(activity));
        activity.onBackPressed();
        idle();
        assertEquals("f_main", top(activity));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void ourAppsListsTheStandInsAppsButThisOne() throws Exception {
        ActivityMain activity = main(null);
        ourApps(activity);
        assertEquals("f_more_apps", top(activity));
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f_more_apps").getView()
                .findViewById(R.id.APPS_RECYCLER);
        // The list fills asynchronously from the server, so waitFor polls until it holds two apps.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("Sample Notes", text(first, R.id.ITEM_TITLE));
        assertEquals("Sample Timer", text(row(list, 1), R.id.ITEM_TITLE));
        // The cache keeps all three apps from the answer while the list shows two, so one is left
        // out only when displaying.
        assertEquals(3, new Cache(activity).getCacheApps().getApps().size());

        first.findViewById(R.id.ITEM_LAYOUT).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a row opens that app's store page through an ACTION_VIEW intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", view.getDataString());
    }

    @Test
    public void ourAppsOfflineOpensThePublisherPageAndGoesBack() throws Exception {
        // With the server stopped, loading fails and the screen opens the publisher page instead.
        StandInServer.stop();
        ActivityMain activity = main(null);
        ourApps(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started data is google_play_market followed by google_play_published.
        assertEquals(string(R.string.google_play_market) + string(R.string.google_play_published),
                shadowOf(activity).getNextStartedActivity().getDataString());
        idle();
        // After that redirect the f_more_apps entry is gone, leaving only main on the stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void splashCachesTheStartAnswer() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash moves on only after its start request completes, so waitFor blocks until it
        // starts the next activity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        String website = Host.serverBase + "site/";
        // The website from the answer is serverBase plus "site/", and it is stored both in Cache
        // and in Preferences.
        assertEquals(website, new Cache(splash).getCacheStart().getWebsite());
        assertEquals(website, preferences.getWebSite());

        StandInServer.stop();
        // Offline, a second splash still starts ActivityMain at once, and the stored website is
        // unchanged.
        ActivitySplash again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityMain.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(website, preferences.getWebSite());
    }

    private ActivityMain main(Intent intent) {
        // The controller is kept so later steps can destroy or recreate this activity.
        controller = Robolectric.buildActivity(ActivityMain.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Picks a row of the theme dialog and follows the restart it asks for. */
    private ActivityMain pickTheme(ActivityMain activity, int row) {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f_about").getView()
                .findViewById(R.id.SETTINGS_RECYCLER);
        // Row 0 is the theme row; clicking it shows the appearance dialog.
        list.getChildAt(0).findViewById(R.id.ITEM_LAYOUT).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        // Picking a theme finishes the activity and starts a restart intent whose o_settings extra
        // is true.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("o_settings", false));
        // The old activity is torn down before main builds its replacement into the same
        // controller field.
        controller.pause().stop().destroy();
        ActivityMain next = main(restart);
        // Because of o_settings, the restarted activity opens with f_about on top.
        assertEquals("f_about", top(next));
        return next;
    }

    private View open(ActivityMain activity, int item, String tag) {
        // Calls the navigation listener directly rather than tapping the drawer.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(item));
        idle();
        assertEquals(tag, top(activity));
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void ourApps(ActivityMain activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.DRAWER_APPS).performClick();
        idle();
    }

    private static String top(ActivityMain activity) {
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
        // count - 1 is the newest entry, so the back stack must not be empty.
        return activity.getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
