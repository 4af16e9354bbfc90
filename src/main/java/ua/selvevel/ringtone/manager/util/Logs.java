/*
 * Sends named analytics events from the app to three services with each call: Firebase Analytics
 * and the Facebook app-events logger receive an Android Bundle, then Mixpanel receives a
 * JSONObject holding the same keys and values. Every public method is static and keeps no state
 * between calls. Callers pass an Android Context for the first two services and an already-built
 * MixpanelAPI for the third. Event names and parameter keys come from the string constants at the
 * top, so each key is spelled the same way in all three services. In every method the Bundle
 * loggers run before the JSON is built, so a JSONException can only drop the Mixpanel copy, and it
 * is caught and printed rather than rethrown.
 */
package ua.selvevel.ringtone.manager.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import ua.selvevel.ringtone.manager.struct.str_struct_app;

/**
 * Has no instance fields and only static methods, so callers use it through the class name without
 * creating an object.
 */
public class Logs {

    /**
     * Event names for launch and API failures; they are private, so only the methods below emit
     * them.
     */
    private static final String LOG_APP_RUN = "APP_RUN";
    private static final String LOG_APP_RUN_CUSTOM_OPEN_EVENT = "APP_RUN_CUSTOM";
    private static final String LOG_API_ERROR_EVENT = "API_ERROR";
    private static final String LOG_API_ERROR_SERVER_EVENT = "API_ERROR_SERVER";
    private static final String LOG_API_ERROR_PARSE_EVENT = "API_PARSE";
    /**
     * Keys for the API error events: the Function key holds the function name joined with the
     * code, and the Error key holds the code alone.
     */
    private static final String LOG_API_ERROR_FUNCTION = "Function";
    private static final String LOG_API_ERROR_CODE = "Error";
    private static final String LOG_API_ERROR_MESSAGE = "E_MESSAGE";
    private static final String LOG_API_ERROR_RESPONSE = "RESPONSE";
    /**
     * Key for the caller-supplied screen name, attached by the error, ad and feature events but
     * not by launch, store-view or purchase events.
     */
    private static final String LOG_ACTIVITY = "Activity";

    /**
     * Ad event names and values are public, unlike most constants here; the Type values are not
     * referenced inside this class, because the interstitial methods take the type as a free
     * string.
     */
    public static final String LOG_ADS_BANNER_CLICK_EVENT = "BANNER_CLICK";
    public static final String LOG_ADS_INTERSTITIAL_CLICK_EVENT = "INTERSTITIAL_CLICK";
    public static final String LOG_ADS_INTERSTITIAL_SHOW_EVENT = "INTERSTITIAL_SHOW";
    public static final String LOG_ADS_CONTENT_TYPE = "ContentType";
    public static final String LOG_ADS_INTERSTITIAL_TYPE = "Type";
    /**
     * Fixed content-type value that every ad event carries under the ContentType key.
     */
    public static final String LOG_ADS_CONTENT_TYPE_ADS = "Ads";
    public static final String LOG_ADS_INTERSTITIAL_TYPE_MAIN = "Main";
    public static final String LOG_ADS_INTERSTITIAL_TYPE_START = "Start";
    public static final String LOG_ADS_INTERSTITIAL_TYPE_SET_AS = "Set_As";
    public static final String LOG_ADS_INTERSTITIAL_TYPE_COVER_EDIT = "Cover_Edit";
    public static final String LOG_ADS_INTERSTITIAL_TYPE_TAG_EDIT = "Tag_Edit";
    public static final String LOG_ADS_INTERSTITIAL_TYPE_CREATE_RINGTONE = "Create_Ringtone";

    /**
     * Prefix that logAppGooglePlay joins to the normalised app name to form a per-app event name.
     */
    private static final String LOG_CONTENT_TITLE = "VIEW_";
    /**
     * Content-type value that marks store-view events; it is sent under Firebase's standard
     * CONTENT_TYPE key.
     */
    private static final String LOG_CONTENT_TYPE_APP = "App(GooglePlay)";
    private static final String LOG_CONTENT_NAME_APP = "Name";
    private static final String LOG_CONTENT_NAME_URL = "Url";

    /**
     * Names for the feature events: an OPEN and DONE pair for each editing screen, plus one event
     * for each set-as target, and each name is sent by exactly one method below.
     */
    private static final String LOG_COVER_OPEN_EVENT = "COVER_OPEN";
    private static final String LOG_COVER_DONE_EVENT = "COVER_DONE";
    private static final String LOG_LYRICS_OPEN_EVENT = "LYRICS_OPEN";
    private static final String LOG_RECORD_OPEN_EVENT = "RECORD_OPEN";
    private static final String LOG_RECORD_DONE_EVENT = "RECORD_DONE";
    private static final String LOG_CREATE_RINGTONE_OPEN_EVENT = "CREATE_RINGTONE_OPEN";
    private static final String LOG_CREATE_RINGTONE_DONE_EVENT = "CREATE_RINGTONE_DONE";
    private static final String LOG_EDIT_TAG_OPEN_EVENT = "EDIT_TAG_OPEN";
    private static final String LOG_EDIT_TAG_DONE_EVENT = "EDIT_TAG_DONE";
    private static final String LOG_SET_AS_RINGTONE_EVENT = "SET_AS_RINGTONE";
    private static final String LOG_SET_AS_CONTACT_EVENT = "SET_AS_CONTACT";
    private static final String LOG_SET_AS_NOTIFICATION_EVENT = "SET_AS_NOTIFICATION";
    private static final String LOG_SET_AS_ALARM_EVENT = "SET_AS_ALARM";
    /**
     * Public, unlike its neighbours, though menuShareApp sends it the same way as the other
     * feature events.
     */
    public static final String LOG_MENU_SHARE_EVENT = "MENU_SHARE";

    /**
     * Logs the launch event with an empty Bundle and an empty JSONObject, so each service receives
     * only the event name. No try block is needed because nothing is put into the JSONObject.
     */
    public static void logAppRun(android.content.Context context, MixpanelAPI mixpanel){
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(LOG_APP_RUN, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_APP_RUN, params);

        JSONObject props = new JSONObject();
        mixpanel.track(LOG_APP_RUN, props);
    }

    /**
     * Same empty-payload pattern as logAppRun, under a separate event name so the two launch paths
     * are counted apart.
     */
    public static void logAppRunCustom(android.content.Context context, MixpanelAPI mixpanel){
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(LOG_APP_RUN_CUSTOM_OPEN_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_APP_RUN_CUSTOM_OPEN_EVENT, params);

        JSONObject props = new JSONObject();
        mixpanel.track(LOG_APP_RUN_CUSTOM_OPEN_EVENT, props);
    }

    /**
     * Reports a failed API call. The code is sent twice: once joined with the function name, so
     * function getList and code 404 give "getList: 404", and once alone under the Error key.
     */
    public static void logApiError(android.content.Context context, MixpanelAPI mixpanel, String activity, String function, int code){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        params.putString(LOG_API_ERROR_FUNCTION, function + ": " + code);
        // Bundle values are strings here, so Firebase and Facebook see "404", while the JSON below
        // stores the int 404 for Mixpanel.
        params.putString(LOG_API_ERROR_CODE, String.valueOf(code));
        FirebaseAnalytics.getInstance(context).logEvent(LOG_API_ERROR_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_API_ERROR_EVENT, params);

        // The JSON is built only after both Bundle events are sent; if put throws JSONException,
        // only the Mixpanel event is lost.
        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            props.put(LOG_API_ERROR_FUNCTION, function + ": " + code);
            props.put(LOG_API_ERROR_CODE, code);
            mixpanel.track(LOG_API_ERROR_EVENT, props);

        } catch (JSONException e) {
            // Failure is only printed; nothing reaches the caller, so logging never interrupts the
            // screen that reported the error.
            e.printStackTrace();
        }


    }

    /**
     * Sends the same payload as logApiError under the server-error event name, so the two kinds of
     * failure appear as separate events.
     */
    public static void logApiErrorServer(android.content.Context context, MixpanelAPI mixpanel, String activity, String function, int code){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        params.putString(LOG_API_ERROR_FUNCTION, function + ": " + code);
        params.putString(LOG_API_ERROR_CODE, String.valueOf(code));
        FirebaseAnalytics.getInstance(context).logEvent(LOG_API_ERROR_SERVER_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_API_ERROR_SERVER_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            props.put(LOG_API_ERROR_FUNCTION, function + ": " + code);
            props.put(LOG_API_ERROR_CODE, code);
            mixpanel.track(LOG_API_ERROR_SERVER_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Extends the API error payload with the exception message and the raw response text. Both
     * strings are stored as passed, with no trimming or length limit applied here.
     */
    public static void logApiErrorParse(android.content.Context context, MixpanelAPI mixpanel, String activity, String function, int code, String message, String response){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        params.putString(LOG_API_ERROR_FUNCTION, function + ": " + code);
        params.putString(LOG_API_ERROR_CODE, String.valueOf(code));
        params.putString(LOG_API_ERROR_MESSAGE, message);
        params.putString(LOG_API_ERROR_RESPONSE, response);
        // Firebase and Facebook receive message and response in the same Bundle as the function
        // and code keys, so one event carries the whole failure context.
        FirebaseAnalytics.getInstance(context).logEvent(LOG_API_ERROR_PARSE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_API_ERROR_PARSE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            props.put(LOG_API_ERROR_FUNCTION, function + ": " + code);
            props.put(LOG_API_ERROR_CODE, code);
            // The message and response sit beside the numeric code in Mixpanel, in the same key
            // layout as the Bundle above.
            props.put( LOG_API_ERROR_MESSAGE, message);
            props.put(LOG_API_ERROR_RESPONSE, response);
            mixpanel.track(LOG_API_ERROR_PARSE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /*
     *
     * ADS
     *
     * */

    public static void logAdsBannerClick(android.content.Context context, MixpanelAPI mixpanel, String activity){
        // Banner clicks carry only the screen name and the fixed Ads content type; this method
        // takes no ad-type argument.
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        params.putString(LOG_ADS_CONTENT_TYPE, LOG_ADS_CONTENT_TYPE_ADS);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_ADS_BANNER_CLICK_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_ADS_BANNER_CLICK_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            props.put(LOG_ADS_CONTENT_TYPE, LOG_ADS_CONTENT_TYPE_ADS);
            mixpanel.track(LOG_ADS_BANNER_CLICK_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an interstitial click. The Bundle also carries the caller's type string under the
     * Type key, while the JSON props hold the screen name and content type.
     */
    public static void logAdsInterstitialClick(android.content.Context context, MixpanelAPI mixpanel, String activity, String type){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        params.putString(LOG_ADS_CONTENT_TYPE, LOG_ADS_CONTENT_TYPE_ADS);
        // The type is stored as given; the Type constants above are possible values, but this
        // method accepts any string.
        params.putString(LOG_ADS_INTERSTITIAL_TYPE, type);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_ADS_INTERSTITIAL_CLICK_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_ADS_INTERSTITIAL_CLICK_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            props.put(LOG_ADS_CONTENT_TYPE, LOG_ADS_CONTENT_TYPE_ADS);
            mixpanel.track(LOG_ADS_INTERSTITIAL_CLICK_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors logAdsInterstitialClick under the show event name, with the same Bundle keys and the
     * same JSON keys.
     */
    public static void logAdsInterstitialShow(android.content.Context context, MixpanelAPI mixpanel, String activity, String type){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        params.putString(LOG_ADS_CONTENT_TYPE, LOG_ADS_CONTENT_TYPE_ADS);
        params.putString(LOG_ADS_INTERSTITIAL_TYPE, type);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_ADS_INTERSTITIAL_SHOW_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_ADS_INTERSTITIAL_SHOW_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            props.put(LOG_ADS_CONTENT_TYPE, LOG_ADS_CONTENT_TYPE_ADS);
            mixpanel.track(LOG_ADS_INTERSTITIAL_SHOW_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *
    * END ADS
    *
     */


    /*
        Методы для логгирования общих событий в приложении
     */

    public static void logAppGooglePlay(android.content.Context context, MixpanelAPI mixpanel, str_struct_app app){

        // Builds the event name from the app name: spaces become underscores and the result is
        // upper-cased with Locale.ROOT, so the device language cannot change the letters. For
        // example, "Ring Maker" gives "VIEW_RING_MAKER". A null name throws NullPointerException
        // here, before any event is sent.
        String eventName = LOG_CONTENT_TITLE + app.getName().replace(" ","_").toUpperCase(Locale.ROOT);
        // An id of -1 replaces the per-app name with one shared event name, whatever the app name
        // is.
        if(app.getId() == -1){ eventName = "VIEW_GOOGLE_PLAY_APPS"; }


        Bundle params = new Bundle();
        // Name and URL each go under both a standard Firebase item key and this class's own Name
        // and Url keys, so the Bundle holds five entries.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, app.getName());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, LOG_CONTENT_TYPE_APP);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, app.getUrl());
        params.putString(LOG_CONTENT_NAME_APP, app.getName());
        params.putString(LOG_CONTENT_NAME_URL, app.getUrl());
        // The computed name is used for all three services, so one store view appears under the
        // same event name everywhere.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        AppEventsLogger.newLogger(context).logEvent(eventName, params);

        try {
            // The JSON copy repeats the five Bundle entries key for key, so Mixpanel sees the same
            // parameters as Firebase and Facebook.
            JSONObject props = new JSONObject();
            props.put(FirebaseAnalytics.Param.ITEM_NAME, app.getName());
            props.put(FirebaseAnalytics.Param.CONTENT_TYPE, LOG_CONTENT_TYPE_APP);
            props.put(FirebaseAnalytics.Param.ITEM_ID, app.getUrl());
            props.put(LOG_CONTENT_NAME_APP, app.getName());
            props.put(LOG_CONTENT_NAME_URL, app.getUrl());
            mixpanel.track(eventName, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This method and the feature methods after it share one shape: only the screen name is
     * attached, under the Activity key, and only the event name differs.
     */
    public static void coverOpen(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_COVER_OPEN_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_COVER_OPEN_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_COVER_OPEN_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion event for the cover editor; it is sent independently of coverOpen, so nothing
     * here links the two events or checks their order.
     */
    public static void coverDone(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_COVER_DONE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_COVER_DONE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_COVER_DONE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the lyrics screen's open event; there is no matching done event in this class.
     */
    public static void lyricsOpen(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_LYRICS_OPEN_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_LYRICS_OPEN_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_LYRICS_OPEN_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening event for the recording screen, paired with recordDone below.
     */
    public static void recordOpen(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_RECORD_OPEN_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_RECORD_OPEN_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_RECORD_OPEN_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion event for recording; the payload is the screen name only.
     */
    public static void recordDone(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_RECORD_DONE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_RECORD_DONE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_RECORD_DONE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening event for ringtone creation, paired with createRingtoneDone.
     */
    public static void createRingtoneOpen(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_CREATE_RINGTONE_OPEN_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_CREATE_RINGTONE_OPEN_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_CREATE_RINGTONE_OPEN_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion event for ringtone creation, carrying the screen the user finished on.
     */
    public static void createRingtoneDone(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_CREATE_RINGTONE_DONE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_CREATE_RINGTONE_DONE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_CREATE_RINGTONE_DONE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening event for the tag editor, paired with editTagDone.
     */
    public static void editTagOpen(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_EDIT_TAG_OPEN_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_EDIT_TAG_OPEN_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_EDIT_TAG_OPEN_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion event for the tag editor; like the other done events, it is sent independently of
     * its open event.
     */
    public static void editTagDone(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_EDIT_TAG_DONE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_EDIT_TAG_DONE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_EDIT_TAG_DONE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records assigning a sound as the ringtone; each set-as target has its own event name rather
     * than a shared event with a target parameter.
     */
    public static void setAsRingtone(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_SET_AS_RINGTONE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_SET_AS_RINGTONE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_SET_AS_RINGTONE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records assigning a sound to a contact, using the same single-key payload.
     */
    public static void setAsContact(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_SET_AS_CONTACT_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_SET_AS_CONTACT_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_SET_AS_CONTACT_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records assigning a sound as the notification tone.
     */
    public static void setAsNotification(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_SET_AS_NOTIFICATION_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_SET_AS_NOTIFICATION_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_SET_AS_NOTIFICATION_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records assigning a sound as the alarm tone.
     */
    public static void setAsAlarm(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_SET_AS_ALARM_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_SET_AS_ALARM_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_SET_AS_ALARM_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the share action from the menu, using the public LOG_MENU_SHARE_EVENT name with the
     * same single-key payload.
     */
    public static void menuShareApp(android.content.Context context, MixpanelAPI mixpanel, String activity){
        Bundle params = new Bundle();
        params.putString(LOG_ACTIVITY, activity);
        FirebaseAnalytics.getInstance(context).logEvent(LOG_MENU_SHARE_EVENT, params);
        AppEventsLogger.newLogger(context).logEvent(LOG_MENU_SHARE_EVENT, params);

        try {
            JSONObject props = new JSONObject();
            props.put(LOG_ACTIVITY, activity);
            mixpanel.track(LOG_MENU_SHARE_EVENT, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
        END модуль логгирования общих событий в приложении
     */

    public static void logPurchase(android.content.Context context, MixpanelAPI mixpanel, double price, String currency, String is_product){
        // Logs a purchase under Firebase's standard purchase event name and its standard PRICE,
        // CURRENCY and ITEM_ID keys, and passes the same name to Facebook and Mixpanel. For
        // example, price 0.99, currency USD and product id sku_a give one event with those three
        // values.
        Bundle params = new Bundle();
        // The price is stored as a double in the Bundle and as a JSON number below, so no service
        // receives it as text.
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        // The item name is always the literal PURCHASE; the product identity travels in ITEM_ID.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "PURCHASE");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, is_product);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        AppEventsLogger.newLogger(context).logEvent(FirebaseAnalytics.Event.PURCHASE, params);

        try {
            JSONObject props = new JSONObject();
            // JSONObject.put rejects a NaN or infinite double with JSONException, so such a price
            // skips only the Mixpanel event; the Bundle events above have already been sent.
            props.put(FirebaseAnalytics.Param.PRICE, price);
            props.put(FirebaseAnalytics.Param.CURRENCY, currency);
            props.put(FirebaseAnalytics.Param.ITEM_NAME, "PURCHASE");
            props.put(FirebaseAnalytics.Param.ITEM_ID, is_product);
            mixpanel.track(FirebaseAnalytics.Event.PURCHASE, props);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
