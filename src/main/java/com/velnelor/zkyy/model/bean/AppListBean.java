/*
 * App list reply; since it is no List, BaseDao posts it as data, not dataList.
 */
package com.velnelor.zkyy.model.bean;

import com.velnelor.zkyy.model.AppModel;

import java.util.List;

public class AppListBean {
    private List<AppModel> appList;

    public List<AppModel> getAppList() {
        return appList;
    }
}
