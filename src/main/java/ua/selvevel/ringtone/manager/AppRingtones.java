package ua.selvevel.ringtone.manager;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import ua.selvevel.ringtone.manager.util.Preferences;

/**
 * Holds the one Preferences and the one Mixpanel instance of the app, and starts the Facebook SDK
 * so that the event logger works in every screen.
 */
public class AppRingtones extends Application {

    private Preferences preferences;
    private MixpanelAPI mixpanel;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());

        preferences = new Preferences(this);
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }
}
