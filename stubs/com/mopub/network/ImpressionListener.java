/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): told of every ad
 * impression.
 */
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
