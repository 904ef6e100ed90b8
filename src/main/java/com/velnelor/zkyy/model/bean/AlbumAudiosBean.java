/*
 * Reply to the album audio request: the album and its audios. AudioListActivity reads only
 * audioList.
 */
package com.velnelor.zkyy.model.bean;

import com.velnelor.zkyy.model.AlbumModel;
import com.velnelor.zkyy.model.AudioModel;

import java.util.List;

public class AlbumAudiosBean {
    private AlbumModel album;
    private List<AudioModel> audioList;

    public AlbumModel getAlbum() {
        return album;
    }

    public List<AudioModel> getAudioList() {
        return audioList;
    }
}
