// Stand-in for the shop SDK's token (a sign-in and shop service, not rebuilt here).
package com.youzan.androidsdk;

import org.json.JSONObject;

public class YouzanToken {
    private final String cookieKey;
    private final String cookieValue;

    public YouzanToken(JSONObject json) {
        cookieKey = json.optString("cookie_key");
        cookieValue = json.optString("cookie_value");
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }
}
