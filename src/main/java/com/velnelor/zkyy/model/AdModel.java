/*
 * Holds one ad as parsed from JSON, with position and openType as numeric codes. It is
 * Serializable because an AlbumModel holds one, and albums travel as an intent extra.
 */
package com.velnelor.zkyy.model;

import java.io.Serializable;

public class AdModel implements Serializable {
    private int position; //1 有赞 2 分享
    private int openType; //0 下载 1 外部浏览器 2 内置网页 3 有赞
    private String url;
    private String description;

    public int getPosition() {
        return position;
    }

    public int getOpenType() {
        return openType;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
