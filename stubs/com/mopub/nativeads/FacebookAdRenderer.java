/*
 * Stand-in for MoPub's Facebook native ad renderer (com.mopub.nativeads.FacebookAdRenderer) and
 * its view binder, which holds the ad row's layout and the ids of its views.
 */
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdRenderer implements MoPubAdRenderer {

    public static class FacebookViewBinder {

        public static class Builder {
            private final FacebookViewBinder binder = new FacebookViewBinder();

            public Builder(int layoutId) {
                binder.layoutId = layoutId;
            }

            public Builder titleId(int id) {
                binder.titleId = id;
                return this;
            }

            public Builder textId(int id) {
                binder.textId = id;
                return this;
            }

            public Builder mediaViewId(int id) {
                binder.mediaViewId = id;
                return this;
            }

            public Builder adIconViewId(int id) {
                binder.adIconViewId = id;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                binder.adChoicesRelativeLayoutId = id;
                return this;
            }

            public Builder advertiserNameId(int id) {
                binder.advertiserNameId = id;
                return this;
            }

            public Builder callToActionId(int id) {
                binder.callToActionId = id;
                return this;
            }

            public Builder addExtra(String key, int id) {
                binder.extras.put(key, id);
                return this;
            }

            public FacebookViewBinder build() {
                return binder;
            }
        }

        int layoutId;
        int titleId;
        int textId;
        int mediaViewId;
        int adIconViewId;
        int adChoicesRelativeLayoutId;
        int advertiserNameId;
        int callToActionId;
        final Map<String, Integer> extras = new HashMap<>();
    }

    private final FacebookViewBinder binder;

    public FacebookAdRenderer(FacebookViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public int getLayoutId() {
        return binder.layoutId;
    }
}
