// Declaration of the framework's android.os.Bundle for aidl (no Android SDK here, so no framework.aidl):
// lets IInAppBillingService.aidl name Bundle. aidl generates nothing for it.
package android.os;

parcelable Bundle;
