/*
 * Requests the app list, posted as an AppListBean under event 100020.
 */
package com.velnelor.zkyy.dao;

import com.velnelor.zkyy.model.bean.AppListBean;

public class AppDao extends BaseDao {

    public void loadAppList() {
        load("app/list", AppListBean.class, 100020, 0, null);
    }
}
