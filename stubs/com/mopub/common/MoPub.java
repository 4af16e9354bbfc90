/*
 * Stand-in for MoPub's SDK entry point (com.mopub.common.MoPub). The ad service is not served
 * here: no SDK is initialised, so there is no consent manager.
 */
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    /** Always null: the consent manager is absent, so no consent dialog is ever shown. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return null;
    }
}
