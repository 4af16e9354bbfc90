/*
 * Keeps the app settings in the "settings" SharedPreferences file of the application context. Each
 * setter writes one key with apply(), so the disk write is asynchronous, but a getter called right
 * afterwards already sees the new value.
 */
package ua.selvevel.ringtone.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

import ua.selvevel.ringtone.manager.R;

/**
 * The app settings, kept in the "settings" prefs file. Theme values: 1 light, 2 dark, 4 follow
 * the system (returned while theme-auto is on).
 */
public class Preferences {

    private final Context context;
    private final SharedPreferences sp;

    public Preferences(Context context){
        // The application context is stored, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getPremium(){
        return sp.getBoolean("premium", false);
    }

    public void setPremium(boolean premium){
        sp.edit().putBoolean("premium", premium).apply();
    }

    public int getTheme(){
        // theme_auto takes priority over the stored theme: while it is on this returns 4, even if
        // theme holds 2. With nothing stored the result is 1.
        return getThemeAuto() ? 4 : sp.getInt("theme", 1);
    }

    public void setTheme(int theme){
        sp.edit().putInt("theme", theme).apply();
    }

    public boolean getThemeAuto(){
        return sp.getBoolean("theme_auto", false);
    }

    public void setThemeAuto(boolean themeAuto){
        sp.edit().putBoolean("theme_auto", themeAuto).apply();
    }

    public String getUrlBase(){
        return sp.getString("url_base", "https://YOUR_API_HOST/");
    }

    public String getUrlCoverSearch(){
        return sp.getString("url_cover_search", "https://itunes.apple.com/search");
    }

    public String getSalt(){
        // A constant that is never read from or written to the prefs file, unlike the URL getters.
        return "YOUR_API_SALT";
    }

    public String getWebSite(){
        return sp.getString("website", context.getString(R.string.url_website));
    }

    public void setWebSite(String website){
        sp.edit().putString("website", website).apply();
    }
}
