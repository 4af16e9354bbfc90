/*
 * Stand-in for MoPub's native ad renderer type (com.mopub.nativeads.MoPubAdRenderer): what
 * MoPubRecyclerAdapter.registerAdRenderer takes. No ad ever arrives, so nothing is rendered.
 */
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
