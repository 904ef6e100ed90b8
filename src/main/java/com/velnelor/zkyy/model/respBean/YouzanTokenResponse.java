/*
 * Token reply from the youzan paths, parsed by Gson into a status code, a message and a data
 * object. The data object maps snake_case JSON keys to camelCase fields through SerializedName.
 */
package com.velnelor.zkyy.model.respBean;

import com.google.gson.annotations.SerializedName;

public class YouzanTokenResponse {
    private String code; //"0000" 成功
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Without these annotations Gson would look for keys spelled like the fields and leave the
         * fields null.
         */
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("cookie_key")
        private String cookieKey;
        @SerializedName("cookie_value")
        private String cookieValue;

        public String getAccessToken() {
            return accessToken;
        }

        public String getCookieKey() {
            return cookieKey;
        }

        public String getCookieValue() {
            return cookieValue;
        }
    }
}
