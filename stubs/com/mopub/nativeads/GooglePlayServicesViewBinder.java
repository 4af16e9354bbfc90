/*
 * Stand-in for MoPub's AdMob native view binder (com.mopub.nativeads.GooglePlayServicesViewBinder):
 * the builder takes the ad row's layout and view ids; no ad ever arrives to bind them.
 */
package com.mopub.nativeads;

public class GooglePlayServicesViewBinder {

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder sponsoredTextId(int id) {
            return this;
        }

        public Builder mediaLayoutId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public GooglePlayServicesViewBinder build() {
            return new GooglePlayServicesViewBinder();
        }
    }
}
