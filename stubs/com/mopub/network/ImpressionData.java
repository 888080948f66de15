/*
 * Stand-in for the MoPub ads SDK (an ad service that no registry serves): what is known of one
 * impression; here only its ad unit id.
 */
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final String adUnitId;

    public ImpressionData(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public JSONObject getJsonRepresentation() {
        JSONObject json = new JSONObject();
        try {
            json.put("adUnitId", adUnitId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
