/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): told whether the GDPR
 * consent dialog has loaded.
 */
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode);
}
