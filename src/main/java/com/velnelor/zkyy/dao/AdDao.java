/*
 * Requests the ad list, which is posted as event 100040 with no failure event, and reports an ad
 * click by its position.
 */
package com.velnelor.zkyy.dao;

import com.google.gson.reflect.TypeToken;
import com.velnelor.zkyy.model.AdModel;
import com.velnelor.zkyy.support.network.ResponseCallbackHelper;

import java.util.List;

public class AdDao extends BaseDao {

    public void loadAdList() {
        load("ad/list", new TypeToken<List<AdModel>>() {
        }.getType(), 100040, 0, null);
    }

    public void reportClick(int position) {
        ResponseCallbackHelper.get("ad/click?position=" + position, new ResponseCallbackHelper.ResponseHandler() {
            @Override
            public boolean handle(String result) {
                // Only checks that a reply arrived; its body is not used.
                return result != null;
            }
        });
    }
}
