/*
 * Stand-in for MoPub's consent manager (com.mopub.common.privacy.PersonalInfoManager). MoPub's
 * stand-in never hands one out (getPersonalInformationManager returns null); it says consent is
 * never needed and its dialog never loads.
 */
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
    }

    public void showConsentDialog() {
    }
}
