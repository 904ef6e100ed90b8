/*
 * Requests one page of an album's audios as event 100100, or one audio's detail as event 100080
 * (100090 on failure).
 */
package com.velnelor.zkyy.dao;

import com.velnelor.zkyy.model.AudioModel;
import com.velnelor.zkyy.model.bean.AlbumAudiosBean;

public class AudioDao extends BaseDao {

    public void loadAlbumAudios(int page, int size, int albumId) {
        load("audio/list?page=" + page + "&size=" + size + "&albumId=" + albumId, AlbumAudiosBean.class, 100100, 0, null);
    }

    public void loadDetail(int id) {
        load("audio/detail?id=" + id, AudioModel.class, 100080, 100090, null);
    }
}
