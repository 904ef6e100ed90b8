/*
 * Requests the album list, which is posted as event 100000 with the albums in dataList, or 100010
 * on failure.
 */
package com.velnelor.zkyy.dao;

import com.google.gson.reflect.TypeToken;
import com.velnelor.zkyy.model.AlbumModel;

import java.util.List;

public class AlbumDao extends BaseDao {

    public void loadAlbumList() {
        load("album/list", new TypeToken<List<AlbumModel>>() {
        }.getType(), 100000, 100010, null);
    }
}
