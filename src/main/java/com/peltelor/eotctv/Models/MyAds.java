/*
 * Holder for an in-house ad: its texts, link, type, status, priority and Gallery image. It also
 * declares the listener through which MyAdsManager hands back an ad or a failure. status and
 * priority have setters only.
 */
package com.peltelor.eotctv.Models;

/**
 * An in-house ad from the ad server. type: "0" install, "1" open, "2" none.
 */
public class MyAds {
    private String id;
    private String title;
    private String description;
    private String link_url;
    /**
     * Kept as text, so comparisons must use the strings "0", "1" and "2", not ints.
     */
    private String type;
    private String status;
    private String priority;
    private Gallery gallery;

    /**
     * Callback of MyAdsManager.getAds: onAdLoaded receives the ad, and onFailed receives a message
     * such as "No Data From Server" when the unit has no ad.
     */
    public interface MyAdsListener {
        void onAdLoaded(MyAds ads);

        void onFailed(String message);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }
}
