package com.miui.common.net;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** A server answer: the JSON body is parsed at once; a missing or broken body leaves the fields unset. */
public class RequestResult {
    public RequestResult(String jsonStr) {
        if (jsonStr == null) {
            return;
        }
        try {
            doParseJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            Log.w("RequestResult", "bad json", e);
        }
    }

    protected boolean doParseJson(JSONObject jsonObj) {
        return true;
    }
}
