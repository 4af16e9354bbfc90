/*
 * Calls the backend and the cover search service through HttpRequest and turns JSON replies into
 * struct objects with Gson. URLs and the salt come from Preferences, and each call blocks until
 * the request finishes. searchCover returns null on any failure. The two POST calls instead return
 * a status object: after a non-200 reply they probe a public site, giving -1 when that probe got
 * no response code at all and -2 otherwise.
 */
package ua.selvevel.ringtone.manager.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ua.selvevel.ringtone.manager.struct.str_api_apps;
import ua.selvevel.ringtone.manager.struct.str_api_covers;
import ua.selvevel.ringtone.manager.struct.str_api_start;
import ua.selvevel.ringtone.manager.struct.str_http_params;
import ua.selvevel.ringtone.manager.struct.str_http_response;

public class Api {

    private final Context context;
    /**
     * Supplies the cover search URL, the backend base URL and the salt sent with every backend
     * POST.
     */
    private final Preferences preferences;

    public Api(Context context){
        this.context = context;
        preferences = new Preferences(context);
    }

    /**
     * Sends a GET with the query string term=<query>&entity=album, URL-encoded by
     * HttpRequest.getPostDataString. Returns null when the status is not 200 or when the body does
     * not parse as str_api_covers.
     */
    @Nullable
    public str_api_covers searchCover(String query) {
        HashMap<String, String> params = new HashMap<>();
        params.put("term", query);
        params.put("entity", "album");

        str_http_response response = new HttpRequest().GET(preferences.getUrlCoverSearch(), params);

        if (response.getCode() == HttpURLConnection.HTTP_OK){
            try {
                return new Gson().fromJson(response.getData(), str_api_covers.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Posts the multipart fields os, salt and lang to the recommended-apps endpoint. A 200 reply
     * that fails to parse gives code -2, the same as a non-200 reply when the network is
     * reachable.
     */
    public str_api_apps getRecommendedApps() {
        String url = preferences.getUrlBase() + "api/v1/getAppRecommended.php";
        String salt = preferences.getSalt();

        ArrayList<str_http_params> params = new ArrayList<>();
        params.add(new str_http_params("os", "0"));
        params.add(new str_http_params("salt", salt));
        params.add(new str_http_params("lang", Locale.getDefault().getLanguage()));

        HttpRequest httpRequest = new HttpRequest();

        str_http_response response = httpRequest.POST(url, params, null);

        if (response.getCode() == HttpURLConnection.HTTP_OK){
            try {
                return new Gson().fromJson(response.getData(), str_api_apps.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new str_api_apps(-2);
            }
        }else{
            // HttpRequest.GET leaves its code at 0 only when no response code was read, for
            // example when the connection failed. So -1 means no connection, and any status from
            // the probe, even an error status, yields -2.
            str_http_response responseInternet = httpRequest.GET("https://google.com", null);
            return responseInternet.getCode() == 0 ? new str_api_apps(-1) : new str_api_apps(-2);
        }
    }

    public str_api_start start(){
        // ANDROID_ID is read from secure settings and sent as device_id next to the device name
        // and the app package name.
        @SuppressLint("HardwareIds") String device_id    = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String                             device_os   = "android";
        String                             device_name = new Utils(context).getDeviceName();

        String url = preferences.getUrlBase() + "api/v1/start.php";
        String salt = preferences.getSalt();

        ArrayList<str_http_params> params = new ArrayList<>();
        params.add(new str_http_params("device_os", device_os));
        params.add(new str_http_params("device_name", device_name));
        params.add(new str_http_params("device_id", device_id));
        params.add(new str_http_params("salt", salt));
        params.add(new str_http_params("lang", Locale.getDefault().getLanguage()));
        params.add(new str_http_params("package", context.getPackageName()));

        HttpRequest httpRequest = new HttpRequest();

        str_http_response response = httpRequest.POST(url, params, null);

        // Same outcome mapping as getRecommendedApps: parsed object on 200, -2 on a parse error,
        // and the probe decides between -1 and -2 otherwise.
        if (response.getCode() == HttpURLConnection.HTTP_OK){
            try {
                return new Gson().fromJson(response.getData(), str_api_start.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new str_api_start(-2);
            }
        }else{
            str_http_response responseInternet = httpRequest.GET("https://google.com", null);
            return responseInternet.getCode() == 0 ? new str_api_start(-1) : new str_api_start(-2);
        }
    }
}
