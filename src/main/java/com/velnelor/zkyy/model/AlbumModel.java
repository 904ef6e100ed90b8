/*
 * An album, or an ad slot when type says so. It is Serializable so AudioListActivity can receive
 * it as the album extra.
 */
package com.velnelor.zkyy.model;

import java.io.Serializable;

public class AlbumModel implements Serializable {
    private int id;
    private String title;
    private int type; //0 专辑 1 广告
    private AdModel adInfo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public AdModel getAdInfo() {
        return adInfo;
    }
}
