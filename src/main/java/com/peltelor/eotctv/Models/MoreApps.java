/*
 * Holder for one more-apps entry: id, title, description, image url and appID, each with a getter
 * and a setter. It also has the no-argument constructor that filling the fields by name requires.
 */
package com.peltelor.eotctv.Models;

/**
 * An entry of the "more apps" list, filled from the database by field name.
 */
public class MoreApps {
    private String id;
    private String title;
    private String description;
    private String imgURL;
    private String appID;

    public MoreApps() {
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

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
