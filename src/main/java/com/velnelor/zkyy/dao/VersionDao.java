package com.velnelor.zkyy.dao;

import com.velnelor.zkyy.model.VersionModel;

public class VersionDao extends BaseDao {

    /**
     * @param show true when the user asked for the check
     */
    public void checkVersion(boolean show) {
        load("version/latest", VersionModel.class, 100120, 0, String.valueOf(show));
    }
}
