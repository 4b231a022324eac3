/*
 * Turns a JSON reply into four public strings, the space's name, invite link, description and icon
 * link, after the parent class has done its own parsing.
 */
package com.miui.securitycore.net.bean;

import com.miui.common.net.RequestResult;

import org.json.JSONObject;

public class AirSpaceInfo extends RequestResult {
    public String mSpaceName;
    public String mInviteUrl;
    public String mDescription;
    public String mIconUrl;

    public AirSpaceInfo(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected boolean doParseJson(JSONObject jsonObj) {
        super.doParseJson(jsonObj);

        // optString gives an empty string, not null, for any missing key, so none of the four
        // fields is ever null after parsing.
        mSpaceName = jsonObj.optString("name");
        mInviteUrl = jsonObj.optString("inviteUri");
        mDescription = jsonObj.optString("description");
        mIconUrl = jsonObj.optString("icon");

        return true;
    }
}
