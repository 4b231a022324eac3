/*
 * Copies the server's "result" flag from a JSON reply into isShowApp, after the parent class has
 * done its own parsing.
 */
package com.miui.securitycore.net.bean;

import com.miui.common.net.RequestResult;

import org.json.JSONObject;

public class ADShowAppResult extends RequestResult {

    public boolean isShowApp;

    public ADShowAppResult(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected boolean doParseJson(JSONObject jsonObj) {
        super.doParseJson(jsonObj);
        // optBoolean yields false when "result" is absent or cannot be read as a boolean.
        this.isShowApp = jsonObj.optBoolean("result");

        return true;
    }
}
