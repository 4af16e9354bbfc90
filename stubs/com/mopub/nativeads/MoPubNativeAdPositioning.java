/*
 * Stand-in for MoPub's native ad placement (com.mopub.nativeads.MoPubNativeAdPositioning): the
 * client positioning takes the rows where ads would go; no ad ever arrives to fill them.
 */
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static class MoPubClientPositioning {

        public MoPubClientPositioning addFixedPosition(int position) {
            return this;
        }
    }

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }
}
