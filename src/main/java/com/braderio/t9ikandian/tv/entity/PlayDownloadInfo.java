/*
 * Adds the video fields of a play request to a DownloadInfo. Being a subclass, it stays
 * Serializable and can go wherever a DownloadInfo is expected.
 */
package com.braderio.t9ikandian.tv.entity;

/**
 * Download of an app that a play request needs; the video is played once it is installed.
 */
public class PlayDownloadInfo extends DownloadInfo {
    private String videoId;
    private String videoNum;
    private String videoType;
    /**
     * A plain int that reads 0 until it is set.
     */
    private int playType;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
