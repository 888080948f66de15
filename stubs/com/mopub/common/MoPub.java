/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): the SDK's entry point.
 * No network; initialisation finishes on the main looper, and only then is there a privacy manager.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInformationManager;

public class MoPub {
    private static final String TAG = "MoPub";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final PersonalInformationManager personalInformationManager = new PersonalInformationManager();
    private static boolean sdkInitialized = false;

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk adUnitId=" + configuration.adUnitId + " logLevel=" + configuration.logLevel);
        handler.post(new Runnable() {
            @Override
            public void run() {
                sdkInitialized = true;
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static PersonalInformationManager getPersonalInformationManager() {
        return sdkInitialized ? personalInformationManager : null;
    }
}
