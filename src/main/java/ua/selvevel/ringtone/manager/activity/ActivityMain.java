/*
 * Hosts the main screen: applies the stored theme, sets up the toolbar, navigation drawer and a
 * fragment back stack whose entries are named by tag, and turns drawer, header and toolbar home
 * clicks into pushes and pops on that stack. fragmentPopBackStack switches the MaterialMenu icon
 * between burger and arrow from the entry count before each pop. Startup also runs the ad consent
 * check and banner and interstitial loading (skipped for premium users), an immediate Play update
 * check and billing setup. Billing callbacks compare the stored premium flag with the subscription
 * state and restart through ActivitySplash when the two differ.
 */
package ua.selvevel.ringtone.manager.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.balysv.materialmenu.MaterialMenu;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.mopub.common.MoPub;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.fragment.FragmentMain;
import ua.selvevel.ringtone.manager.fragment.FragmentOurApps;
import ua.selvevel.ringtone.manager.fragment.FragmentPremium;
import ua.selvevel.ringtone.manager.fragment.FragmentSettings;
import ua.selvevel.ringtone.manager.fragment.FragmentSongs;
import ua.selvevel.ringtone.manager.util.Logs;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Used as the log tag and passed to the Logs analytics calls as the screen name.
     */
    private final String TAG = "ActivityMain";

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Toolbar navigation icon; its burger or arrow state is changed only in fragmentPopBackStack.
     */
    private MaterialMenuDrawable materialMenu;

    private MoPubView moPubView;
    /**
     * Created only for non-premium users in initAds, so it stays null for premium users and after
     * onDestroy; callers of getInterstitialSetAs must handle null.
     */
    private MoPubInterstitial interstitialSetAs;

    /**
     * Request code matched in onRequestPermissionsResult to retry recordActivity.
     */
    private final int PERMISSIONS_RECORD = 77;

    /**
     * Created by initPurchase at the end of onCreate; onActivityResult dereferences it without a
     * null check.
     */
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the night mode is already set when the activity and its
        // layout are created. Value 1 forces light, 2 forces dark, and 4 follows the system except
        // on API 24 and 25, where light is forced; any other value leaves the current default mode
        // as it is.
        switch (((AppRingtones) getApplication()).getPreferences().getTheme()) {
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 4:
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                break;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setSubtitle(getString(R.string.app_subtitle));
        }
        toolbar.setSubtitleTextAppearance(getApplicationContext(), R.style.SubtitleStyle);

        // Tinted with the toolbar title color so the burger/arrow icon matches the title text.
        materialMenu = new MaterialMenuDrawable(this, ContextCompat.getColor(getApplicationContext(), R.color.toolbarTitle), MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(materialMenu);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Invalidating the menu on open and close makes onPrepareOptionsMenu hide or show the
        // record and search actions.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header row opens the "more apps" screen using the same replace-or-skip rules as the
        // premium and settings drawer items.
        LinearLayout drawerApps = navigationView.getHeaderView(0).findViewById(R.id.DRAWER_APPS);
        drawerApps.setOnClickListener(view -> {

            drawerLayout.closeDrawer(Gravity.START);

            // Reads the name of the top back stack entry, relying on at least one entry existing;
            // the "f_main" entry committed in onCreate provides it. A null name is turned into
            // "none" so the string switch takes the default branch.
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (tag == null){
                tag = "none";
            }

            // On "f_more_apps" nothing happens. From premium or settings the case falls through
            // after popping, so the new screen replaces the old one instead of stacking on it:
            // [f_main, f_premium] becomes [f_main] and then [f_main, f_more_apps].
            switch (tag) {
                case "f_more_apps":
                    break;
                case "f_premium":
                case "f_about":
                    fragmentPopBackStack();
                default:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_out_to_bottom,
                                                 R.anim.slide_in_from_bottom,
                                                 R.anim.slide_out_to_bottom,
                                                 R.anim.slide_in_from_bottom)
                            .replace(R.id.CONTENT_FRAME, FragmentOurApps.newInstance(), "f_more_apps")
                            .addToBackStack("f_more_apps")
                            .commitAllowingStateLoss();
                    break;
            }
        });


        // MoPub
        showConsentMopub();
        initAds();

        // The main fragment is committed first and becomes the bottom entry. onBackPressed and the
        // home button both treat a count of 1 as "only main is showing". A recreated activity
        // (after a rotation) gets its back stack restored and commits neither entry again.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.CONTENT_FRAME, FragmentMain.newInstance(), "f_main")
                    .addToBackStack("f_main")
                    .commitAllowingStateLoss();
        }

        // A launch intent with "o_settings" set to true opens settings (tagged "f_about") directly
        // on top of main, but only on first creation, as with the main fragment.
        if (savedInstanceState == null && getIntent().getBooleanExtra("o_settings", false)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_out_to_bottom,
                                         R.anim.slide_in_from_bottom,
                                         R.anim.slide_out_to_bottom,
                                         R.anim.slide_in_from_bottom)
                    .replace(R.id.CONTENT_FRAME, FragmentSettings.newInstance(), "f_about")
                    .addToBackStack("f_about")
                    .commitAllowingStateLoss();
        }

        // Update check and billing run last, after the fragments are committed.
        updateApp();
        initPurchase();
    }

    @Override
    public void onDestroy() {
        // Ad views and billing are released before super.onDestroy; the ad fields are nulled so
        // later code sees them as absent.
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
        if (interstitialSetAs != null) {
            interstitialSetAs.destroy();
            interstitialSetAs = null;
        }
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then a single remaining entry (main)
        // finishes the activity instead of being popped, which would leave the content frame
        // empty.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            fragmentPopBackStack();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Record and search actions are hidden while the drawer is open and shown otherwise;
        // missing items are skipped.
        boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.START);

        MenuItem actionRecord = menu.findItem(R.id.ACTION_RECORD);
        MenuItem actionSearch = menu.findItem(R.id.ACTION_SEARCH);

        if (actionRecord != null) {
            actionRecord.setVisible(!drawerOpen);
        }
        if (actionSearch != null) {
            actionSearch.setVisible(!drawerOpen);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer when only main is showing, or when premium, settings or more apps
        // sits directly on main; otherwise it acts as back. For example [f_main, f_about] opens
        // the drawer, while [f_main, A, B] pops B.
        if (item.getItemId() == android.R.id.home) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

            if (getSupportFragmentManager().getBackStackEntryCount() == 1 || (getSupportFragmentManager().getBackStackEntryCount() == 2 && tag != null && (tag.equals("f_more_apps") || tag.equals("f_about") || tag.equals("f_premium")))) {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                fragmentPopBackStack();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The icon is chosen from the count before the pop: with 2 entries only main remains
     * afterwards, so it becomes the burger; with 3 or more an arrow stays. popBackStackImmediate
     * runs synchronously, so callers can commit a replacement fragment right after this returns
     * and it lands on the reduced stack.
     */
    public void fragmentPopBackStack() {
        switch (getSupportFragmentManager().getBackStackEntryCount()) {
            case 2:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                break;
            case 3:
                // Diagnostic log only; it has no effect on the pop.
                Log.i("getBackStackEntryCount", " = " + getSupportFragmentManager().getBackStackEntryCount() + "  getFragments().size() = " + getSupportFragmentManager().getFragments().size());
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            default:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Exposes the navigation icon so other code can change its state.
     */
    public MaterialMenu getMaterialMenu() {
        return materialMenu;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Home pops one entry when the top is not main, so [f_main, A] becomes [f_main]; from a
        // deeper stack only the top entry is removed.
        if (item.getItemId() == R.id.NAV_HOME) {
            drawerLayout.closeDrawer(Gravity.START);

            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (tag != null && !tag.equals("f_main")) {
                fragmentPopBackStack();
            }
        }

        if (item.getItemId() == R.id.NAV_RECORD) {
            drawerLayout.closeDrawer(Gravity.START);

            // Closes the drawer first, then checks permissions before opening the recorder.
            recordActivity();
        }

        if (item.getItemId() == R.id.NAV_PREMIUM) {
            // Same pop-then-replace scheme as the header click: premium is left alone if already
            // on top, and settings or more apps is popped before premium is pushed.
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

            switch (tag) {
                case "f_premium": //Nothing to do
                    break;
                case "f_about":
                case "f_more_apps":
                    fragmentPopBackStack();
                default:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_out_to_bottom,
                                                 R.anim.slide_in_from_bottom,
                                                 R.anim.slide_out_to_bottom,
                                                 R.anim.slide_in_from_bottom)
                            .replace(R.id.CONTENT_FRAME, FragmentPremium.newInstance(), "f_premium")
                            .addToBackStack("f_premium")
                            .commitAllowingStateLoss();
            }
            // Closes all drawers after the transaction is committed.
            drawerLayout.closeDrawers();
        }

        if (item.getItemId() == R.id.NAV_SETTINGS) {
            // Settings uses the tag "f_about"; it is skipped if already on top, and premium or
            // more apps is popped before it is pushed.
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

            switch (tag) {
                case "f_about": //Nothing to do
                    break;
                case "f_premium":
                case "f_more_apps":
                    fragmentPopBackStack();
                default:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_out_to_bottom,
                                    R.anim.slide_in_from_bottom,
                                    R.anim.slide_out_to_bottom,
                                    R.anim.slide_in_from_bottom)
                            .replace(R.id.CONTENT_FRAME, FragmentSettings.newInstance(), "f_about")
                            .addToBackStack("f_about")
                            .commitAllowingStateLoss();
                    break;
            }
            drawerLayout.closeDrawers();
        }

        if (item.getItemId() == R.id.NAV_SHARE) {

            // Logs the share event, then opens a text chooser whose message includes the store web
            // link followed by this package name.
            drawerLayout.closeDrawer(Gravity.START);

            Logs.menuShareApp(this.getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), TAG);

            ShareCompat.IntentBuilder.from(this)
                    .setChooserTitle(getString(R.string.menu_share))
                    .setType("text/plain")
                    .setText(getString(R.string.share_text, getString(R.string.google_play_web_app) + getPackageName()))
                    .startChooser();
        }

        // Returning true for every item makes the drawer show the tapped item as selected.
        return true;
    }



    // ------------------------------------------------------------
    // Permissions

    public void recordActivity() {
        // Only permissions not yet granted are requested, so if storage is granted but audio is
        // not, the request array holds just RECORD_AUDIO.
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.RECORD_AUDIO);

        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), PERMISSIONS_RECORD);

        } else { //Start SoundRecorder

            // With both permissions granted, the stop command is broadcast to receivers of
            // FragmentSongs.ACTION_INTENT_FILTER before the recorder activity opens.
            Intent broadcast = new Intent(FragmentSongs.ACTION_INTENT_FILTER);
            broadcast.putExtra(FragmentSongs.ACTION_CMD, FragmentSongs.ACTION_CMD_STOP);
            sendBroadcast(broadcast);

            startActivity(new Intent(this.getApplicationContext(), ActivitySoundRecorder.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The recorder is retried only if every returned entry is granted. A single denial
            // leaves the user on the current screen. The retry goes back through recordActivity,
            // so the grant state is checked again there.
            // Empty arrays mean the request was cancelled, which counts as not granted.
            case PERMISSIONS_RECORD:
                boolean granted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    recordActivity();
                }
                break;
        }
    }

    /**
     * Returns null for premium users, since initAds never creates the interstitial for them.
     */
    public MoPubInterstitial getInterstitialSetAs() {
        return interstitialSetAs;
    }



    // ------------------------------------------------------------
    // App rate, update, purchase

    public void appRate() {
        // Requests review info asynchronously; if the activity is finishing when it returns,
        // nothing is shown. On success the review flow launches and its completion is only logged.
        // Any exception thrown inside the listener is caught and ignored.
        Log.i(TAG, "Review");

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (isFinishing()) {
                return;
            }
            try {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(task2 -> {
                        Log.i(TAG, "In-app review returned.");
                    });

                } else {
                    if (task.getException() != null) {
                        Log.e(TAG, "ReviewManager: " + task.getException().getMessage(), task.getException());
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    public void updateApp() {
        // Starts an immediate update only when one is available and the immediate type is allowed;
        // its result comes back through onActivityResult with request code 1020. A failed send is
        // only printed.
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 1020);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    private void initPurchase(){
        // The handler must be set before initialize is called below; all three state-changing
        // callbacks end the same way, storing the new premium flag and restarting through
        // ActivitySplash so the UI is rebuilt with or without ads.
        billingProcessor = new BillingProcessor(ActivityMain.this, "YOUR_LICENSE_KEY", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, TransactionDetails details) {

                // Listing details supply the logged price and currency;
                // Currency.getInstance(...).toString() yields the ISO currency code.
                SkuDetails sku = billingProcessor.getSubscriptionListingDetails(productId);
                // Only a confirmed "sku_premium_v3" subscription marks the user premium; other
                // product ids leave the state unchanged.
                if (billingProcessor.isSubscribed("sku_premium_v3")) {
                    Logs.logPurchase(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), sku.priceValue, Currency.getInstance(sku.currency).toString(), productId);
                    ((AppRingtones) getApplication()).getPreferences().setPremium(true);
                    Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Syncs the stored flag with the library's subscription state and restarts only on
                // a mismatch, so matching values do not cause a restart loop. Stored true with
                // cache false sets false and restarts, after which initAds shows ads again.
                boolean sharedPreferences = ((AppRingtones) getApplication()).getPreferences().getPremium();
                boolean cache = billingProcessor.isSubscribed("sku_premium_v3");

                if (sharedPreferences != cache){

                    ((AppRingtones) getApplication()).getPreferences().setPremium(cache);

                    Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.i(TAG, "onBillingError: " + errorCode);
            }

            @Override
            public void onBillingInitialized() {
                // Skips work for an activity that is already finishing.
                if (ActivityMain.this.isFinishing()){
                    return;
                }

                // If owned purchases cannot be loaded, the stored premium flag is kept as is
                // rather than compared with possibly stale data.
                if (!billingProcessor.loadOwnedPurchasesFromGoogle()) {
                    return;
                }

                boolean sharedPreferences = ((AppRingtones) getApplication()).getPreferences().getPremium();
                boolean cache = billingProcessor.isSubscribed("sku_premium_v3");

                if (sharedPreferences != cache){

                    ((AppRingtones) getApplication()).getPreferences().setPremium(cache);

                    Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Starts the billing connection; onBillingInitialized follows asynchronously.
        billingProcessor.initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the first chance at every activity result; results it does not handle, such
        // as the update flow's 1020, go to super.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }


    public void initAds() {
        moPubView = findViewById(R.id.MAIN_ADS);

        // For premium users the ad frame and banner are hidden and no interstitial is created,
        // leaving interstitialSetAs null.
        if (((AppRingtones) getApplication()).getPreferences().getPremium()){

            FrameLayout adsFrame = findViewById(R.id.MAIN_ADS_FRAME);
            adsFrame.setVisibility(View.GONE);
            moPubView.setVisibility(View.GONE);

            return;
        }

        moPubView =  findViewById(R.id.MAIN_ADS);
        moPubView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // The banner becomes visible only after it loads and is hidden again on failure, so an
        // empty ad slot is never shown.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(@NonNull MoPubView banner) {
                moPubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                moPubView.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Logs.logAdsBannerClick(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), TAG);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        moPubView.loadAd();

        // The interstitial is loaded once here and reloaded after each dismissal, so another ad is
        // loading for the next show.
        interstitialSetAs = new MoPubInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialSetAs.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Logs.logAdsInterstitialShow(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), TAG, "Set_As");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Logs.logAdsInterstitialClick(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), TAG, "Set_As");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                interstitialSetAs.load();
            }
        });
        interstitialSetAs.load();
    }

    private void showConsentMopub() {
        // Premium users never see the consent dialog; nothing happens if the manager is
        // unavailable or says no dialog is needed.
        if (((AppRingtones) getApplication()).getPreferences().getPremium()){
            return;
        }

        final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager == null || !personalInfoManager.shouldShowConsentDialog()) {
            return;
        }
        personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                // The dialog loads asynchronously, so it is shown only if the activity is still
                // active; a load failure is only logged.
                if (isFinishing()){
                    return;
                }
                personalInfoManager.showConsentDialog();
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                MoPubLog.i("Consent dialog failed to load.");
            }
        });
    }
}
