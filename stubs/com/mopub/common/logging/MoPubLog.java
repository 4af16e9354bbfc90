/*
 * Stand-in for MoPub's logger (com.mopub.common.logging.MoPubLog): writes to android.util.Log.
 */
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {

    public static void i(String message) {
        Log.i("MoPub", message);
    }
}
