/*
 * Plain holder for one home-list row, with a no-argument constructor and accessors. playListID and
 * app_url have getters but no setters, so only field-level filling can give them values.
 */
package com.peltelor.eotctv.Models;

/**
 * One row of the home lists, filled from the database by field name.
 */
public class Container {
    private String containerID;
    private String title;
    private String description;
    private String imageURL;
    private String playListID;
    private String app_url;
    private int type;

    /**
     * A no-argument constructor is needed by code that creates the object first and then assigns
     * its fields by name.
     */
    public Container() {
    }

    public String getContainerID() {
        return containerID;
    }

    public void setContainerID(String containerID) {
        this.containerID = containerID;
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

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getPlayListID() {
        return playListID;
    }

    public String getApp_url() {
        return app_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
