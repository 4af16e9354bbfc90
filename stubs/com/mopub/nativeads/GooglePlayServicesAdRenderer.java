/*
 * Stand-in for MoPub's AdMob native ad renderer (com.mopub.nativeads.GooglePlayServicesAdRenderer).
 * No ad ever arrives, so it renders nothing.
 */
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder binder) {
    }
}
