/*
 * Stand-in for StarrySky (com.github.EspoirX:StarrySky, audio player), which no reachable registry
 * serves: one track to play.
 */
package com.lzx.starrysky;

/**
 * Only id, URL, name and cover here; StarrySky's SongInfo has more, such as artist.
 */
public class SongInfo {
    private String songId = "";
    private String songUrl = "";
    private String songName = "";
    private String songCover = "";

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }
}
