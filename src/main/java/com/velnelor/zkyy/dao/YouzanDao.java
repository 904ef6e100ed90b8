/*
 * Fetches two tokens from the youzan/initToken and youzan/loginToken paths. Unlike the
 * event-posting DAOs, it passes the raw reply straight to the caller's handler.
 */
package com.velnelor.zkyy.dao;

import com.velnelor.zkyy.support.network.ResponseCallbackHelper;

public class YouzanDao {

    public static void getInitToken(ResponseCallbackHelper.ResponseHandler handler) {
        ResponseCallbackHelper.get("youzan/initToken", handler);
    }

    public static void getLoginToken(ResponseCallbackHelper.ResponseHandler handler) {
        ResponseCallbackHelper.get("youzan/loginToken", handler);
    }
}
