/*
 * Persists the JSON of the last start and recommended-apps responses in their own
 * SharedPreferences files. The store time and validity period of both go to the shared cache.dat
 * file. A set* call stores both values, is*Expired compares the current time with time plus
 * validity, and get* parses the stored JSON back and clears the entry when parsing fails.
 */
package ua.selvevel.ringtone.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import ua.selvevel.ringtone.manager.struct.str_api_apps;
import ua.selvevel.ringtone.manager.struct.str_api_start;

public class Cache {

    /**
     * Holds the _time and _valid longs for both cached responses, keyed by the data file's name
     * plus a suffix.
     */
    private final String cache_file = "cache.dat";
    private static final String cache_start_file = "cache_start.dat";
    private static final String cache_apps_file = "cache_apps.dat";

    private final Context context;
    private final Gson gson;

    public Cache(Context context){
        this.context = context;
        gson = new Gson();
    }

    /**
     * valid is in milliseconds because it is added to currentTimeMillis. Passing null removes the
     * dat entry and stores time 0, so the entry reads as expired unless valid is at least the
     * current epoch time in milliseconds.
     */
    public void setCacheStart(@Nullable str_api_start api_start, long valid){
        SharedPreferences sp = context.getSharedPreferences(cache_start_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        ed.putString("dat", api_start == null ? null : gson.toJson(api_start));
        ed.apply();

        sp = context.getSharedPreferences(cache_file, Context.MODE_PRIVATE);
        ed = sp.edit();

        ed.putLong(cache_start_file+"_time", api_start == null ? 0 : System.currentTimeMillis());
        ed.putLong(cache_start_file+"_valid", valid);

        ed.apply();
    }

    /**
     * Example: stored at time T with valid 3600000, this returns true from T+3600001 ms on. With
     * nothing stored, both values default to 0, so it is always expired.
     */
    public boolean isExpiredStart(){
        SharedPreferences sp = context.getSharedPreferences(cache_file, Context.MODE_PRIVATE);
        long time = sp.getLong(cache_start_file+"_time", 0);
        long valid = sp.getLong(cache_start_file+"_valid", 0);

        return System.currentTimeMillis() > time + valid;
    }

    @Nullable
    public str_api_start getCacheStart(){
        SharedPreferences sp = context.getSharedPreferences(cache_start_file, Context.MODE_PRIVATE);
        String cache = sp.getString("dat", null);

        // Nothing stored, or the entry was cleared.
        if (cache == null){
            return null;
        }

        try {
            return gson.fromJson(cache, str_api_start.class);
        }catch (Exception e){
            // Unparseable JSON clears the entry and zeroes its time and validity, so the next
            // isExpiredStart returns true and the caller can refetch.
            setCacheStart(null, 0);
            return null;
        }
    }

    /**
     * Same contract as setCacheStart for the apps response: null clears the data, and valid is in
     * milliseconds.
     */
    public void setCacheApps(@Nullable str_api_apps api_apps, long valid){
        SharedPreferences sp = context.getSharedPreferences(cache_apps_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        ed.putString("dat", api_apps == null ? null : gson.toJson(api_apps));
        ed.apply();

        sp = context.getSharedPreferences(cache_file, Context.MODE_PRIVATE);
        ed = sp.edit();

        ed.putLong(cache_apps_file+"_time", api_apps == null ? 0 : System.currentTimeMillis());
        ed.putLong(cache_apps_file+"_valid", valid);

        ed.apply();
    }

    /**
     * Expiry rule as isExpiredStart: expired once now > store time + validity, and always expired
     * when nothing was stored.
     */
    public boolean isExpiredApps(){
        SharedPreferences sp = context.getSharedPreferences(cache_file, Context.MODE_PRIVATE);
        long time = sp.getLong(cache_apps_file+"_time", 0);
        long valid = sp.getLong(cache_apps_file+"_valid", 0);

        return System.currentTimeMillis() > time + valid;
    }

    @Nullable
    public str_api_apps getCacheApps(){
        SharedPreferences sp = context.getSharedPreferences(cache_apps_file, Context.MODE_PRIVATE);
        String cache = sp.getString("dat", null);

        if (cache == null){
            return null;
        }

        try {
            return gson.fromJson(cache, str_api_apps.class);
        }catch (Exception e){
            // A corrupt entry is cleared and marked expired, as in getCacheStart.
            setCacheApps(null, 0);
            return null;
        }

    }

}
