/*
 * Stand-in for MoPub's error codes (com.mopub.mobileads.MoPubErrorCode): the one reason the
 * stand-ins report, no ad to fill the slot.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
