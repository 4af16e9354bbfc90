/*
 * Holds an Android app URL, a version number, a forced-update flag and an ads value, all read
 * through getters; nothing in the class assigns them, so unset fields stay null, zero or false.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_firebase_android
{
    private String android_app_url;
    private int android_app_version;
    private boolean android_update_required;
    private int android_ads;

    public String getAndroid_app_url()
    {
        return android_app_url;
    }

    public int getAndroid_app_version() {
        return android_app_version;
    }

    public boolean isAndroid_update_required() {
        return android_update_required;
    }

    public int getAndroid_ads() {
        return android_ads;
    }
}
