/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): the errors that the
 * stand-in reports.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID,
    VIDEO_NOT_AVAILABLE,
    SDK_NOT_INITIALIZED
}
