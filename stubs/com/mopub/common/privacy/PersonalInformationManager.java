/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): the GDPR consent state.
 * Whether GDPR applies is known only once the SDK is initialised; the dialog is a log line.
 */
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInformationManager {
    private static final String TAG = "MoPub";
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Whether GDPR applies to this user, as the SDK would learn it. */
    public boolean gdprAppliesToUser = false;
    /** The user's answer: null until consent is granted or revoked. */
    public Boolean consentGranted = null;
    public boolean consentDialogShown = false;

    public Boolean gdprApplies() {
        return MoPub.isSdkInitialized() ? gdprAppliesToUser : null;
    }

    public boolean shouldShowConsentDialog() {
        return Boolean.TRUE.equals(gdprApplies()) && consentGranted == null;
    }

    public void loadConsentDialog(final ConsentDialogListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (MoPub.isSdkInitialized()) {
                    listener.onConsentDialogLoaded();
                } else {
                    listener.onConsentDialogLoadFailed(MoPubErrorCode.SDK_NOT_INITIALIZED);
                }
            }
        });
    }

    public void showConsentDialog() {
        Log.i(TAG, "consent dialog shown");
        consentDialogShown = true;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
