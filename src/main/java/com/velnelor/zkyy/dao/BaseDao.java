package com.velnelor.zkyy.dao;

import com.google.gson.Gson;
import com.velnelor.zkyy.event.ActionReporter;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.support.network.ResponseCallbackHelper;

import java.lang.reflect.Type;
import java.util.List;

public class BaseDao {

    /**
     * Calls the API at path and posts its reply, parsed as type, under code (a list as the
     * dataList) with extra, or failCode when the call fails (none when it is 0).
     */
    protected static void load(String path, final Type type, final int code, final int failCode, final String extra) {
        ResponseCallbackHelper.get(path, new ResponseCallbackHelper.ResponseHandler() {
            @Override
            public boolean handle(String result) {
                if (result == null) {
                    if (failCode != 0) {
                        ActionReporter.post(failCode);
                    }
                    return false;
                }
                Object data = new Gson().fromJson(result, type);
                EventMessage eventMessage = new EventMessage(code);
                eventMessage.setExtra(extra);
                if (data instanceof List) {
                    eventMessage.setDataList((List) data);
                } else {
                    eventMessage.setData(data);
                }
                ActionReporter.post(eventMessage);
                return true;
            }
        });
    }
}
