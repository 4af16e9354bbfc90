package ua.selvevel.ringtone.manager.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.struct.str_api_start;
import ua.selvevel.ringtone.manager.util.Api;
import ua.selvevel.ringtone.manager.util.Cache;
import ua.selvevel.ringtone.manager.util.Logs;

/**
 * The launcher. Logs the run, refreshes the start answer when the cached one has expired, then
 * opens ActivityMain with the extras this activity was started with. A failed start call still
 * leads on to ActivityMain.
 */
public class ActivitySplash extends AppCompatActivity {

    // A good start answer is kept for one hour.
    private static final long CACHE_START_VALID = 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logs.logAppRun(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel());

        final Cache cache = new Cache(getApplicationContext());
        if (!cache.isExpiredStart() && cache.getCacheStart() != null) {
            openMain();
            return;
        }

        // Api calls block on the network, so the start call runs on its own thread.
        new Thread(() -> {
            str_api_start start = new Api(getApplicationContext()).start();
            if (start.getResponse() == 0) {
                cache.setCacheStart(start, CACHE_START_VALID);
                if (start.getWebsite() != null && !start.getWebsite().isEmpty()) {
                    ((AppRingtones) getApplication()).getPreferences().setWebSite(start.getWebsite());
                }
            }
            runOnUiThread(this::openMain);
        }).start();
    }

    private void openMain() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
