/*
 * Keeps one play queue for the whole process: the audio list, the album it came from, the current
 * index and a paused flag. Each setter only stores its value, and nothing here checks that the
 * index fits the list.
 */
package com.velnelor.zkyy.support.player;

import com.velnelor.zkyy.model.AlbumModel;
import com.velnelor.zkyy.model.AudioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list, its album and the index of the current audio.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();

    private List<AudioModel> playList = new ArrayList<>();
    private AlbumModel album;
    private int playIndex = 0;
    private boolean paused = false;

    public static PlayerManager getInstance() {
        return instance;
    }

    public void setPlayList(List<AudioModel> playList, AlbumModel album) {
        // The list is kept by reference, and playIndex is left as it was, so callers set the index
        // to match the new list.
        this.playList = playList;
        this.album = album;
    }

    public List<AudioModel> getPlayList() {
        return playList;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public AudioModel getCurrentAudio() {
        // Index 3 on a three-audio list, or any index on an empty list, gives null.
        return playIndex < playList.size() ? playList.get(playIndex) : null;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
