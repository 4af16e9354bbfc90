/*
 * Stand-in for MoPub's AdMob native view binder (com.mopub.nativeads.GooglePlayServicesViewBinder):
 * holds the ad row's layout and the ids of its views.
 */
package com.mopub.nativeads;

public class GooglePlayServicesViewBinder {

    public static class Builder {
        private final GooglePlayServicesViewBinder binder = new GooglePlayServicesViewBinder();

        public Builder(int layoutId) {
            binder.layoutId = layoutId;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder sponsoredTextId(int id) {
            binder.sponsoredTextId = id;
            return this;
        }

        public Builder mediaLayoutId(int id) {
            binder.mediaLayoutId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public GooglePlayServicesViewBinder build() {
            return binder;
        }
    }

    int layoutId;
    int iconImageId;
    int titleId;
    int textId;
    int sponsoredTextId;
    int mediaLayoutId;
    int callToActionId;
    int privacyInformationIconImageId;
}
