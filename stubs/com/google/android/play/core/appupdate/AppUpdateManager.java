/*
 * Stand-in for Play Core's in-app update service (com.google.android.play.core.appupdate.AppUpdateManager):
 * it reports that no update is available and never starts an update flow.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(), null);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                            Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
