/*
 * One audio as parsed from JSON. The play service streams it from url, and the lists show its
 * title.
 */
package com.velnelor.zkyy.model;

public class AudioModel {
    private int id;
    private String title;
    private String url;
    private String lyric;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLyric() {
        return lyric;
    }
}
