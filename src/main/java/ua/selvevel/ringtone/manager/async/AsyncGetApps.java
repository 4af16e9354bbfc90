package ua.selvevel.ringtone.manager.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.ringtone.manager.struct.str_api_apps;
import ua.selvevel.ringtone.manager.util.Api;
import ua.selvevel.ringtone.manager.util.Cache;

/**
 * Loads the publisher's app list and starts itself when created: the cached list while it is
 * fresh, else the API's answer, which is cached for a day when its response is 0.
 */
public class AsyncGetApps extends AsyncTask<Void, Void, str_api_apps> {

    private static final long CACHE_VALID = 24 * 60 * 60 * 1000L;

    private final Context context;

    public AsyncGetApps(Context context) {
        this.context = context.getApplicationContext();
        execute();
    }

    @Override
    protected str_api_apps doInBackground(Void... voids) {
        Cache cache = new Cache(context);
        if (!cache.isExpiredApps()) {
            str_api_apps cached = cache.getCacheApps();
            if (cached != null) {
                return cached;
            }
        }

        str_api_apps apps = new Api(context).getRecommendedApps();
        if (apps.getResponse() == 0) {
            cache.setCacheApps(apps, CACHE_VALID);
        }
        return apps;
    }
}
