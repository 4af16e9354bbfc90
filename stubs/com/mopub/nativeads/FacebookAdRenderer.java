/*
 * Stand-in for MoPub's Facebook native ad renderer (com.mopub.nativeads.FacebookAdRenderer) and
 * its view binder, whose builder takes the ad row's layout and view ids; no ad ever arrives, so
 * nothing is rendered.
 */
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {

    public static class FacebookViewBinder {

        public static class Builder {

            public Builder(int layoutId) {
            }

            public Builder titleId(int id) {
                return this;
            }

            public Builder textId(int id) {
                return this;
            }

            public Builder mediaViewId(int id) {
                return this;
            }

            public Builder adIconViewId(int id) {
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                return this;
            }

            public Builder advertiserNameId(int id) {
                return this;
            }

            public Builder callToActionId(int id) {
                return this;
            }

            public Builder addExtra(String key, int id) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder();
            }
        }
    }

    public FacebookAdRenderer(FacebookViewBinder binder) {
    }
}
