/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): told when
 * MoPub.initializeSdk has finished.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
