/*
 * A video's title, duration, publish date, thumbnail url and id. Because it extends SugarRecord,
 * each saved instance is a row of its own table. SugarRecord supplies the row id and the save,
 * delete and find operations.
 */
package com.peltelor.eotctv.Models;

import com.orm.SugarRecord;

/**
 * A video row; favourites are stored with Sugar (videoID goes to the column VIDEO_ID).
 */
public class YoutubeVideo extends SugarRecord {
    private String title;
    private String duration;
    private String pubDate;
    private String thumbnails;
    private String videoID;

    /**
     * Sugar needs this public no-argument constructor to build the objects it reads back from the
     * table.
     */
    public YoutubeVideo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
