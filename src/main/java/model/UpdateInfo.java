package model;

import tienich360.com.lib.BaseEntity;

/**
 * The getConfig answer's updateInfo, filled by JsonBinder. force 1 offers the update only; force
 * 0 also lets the user skip it.
 */
public class UpdateInfo extends BaseEntity {
    private int version;
    private int force;
    private String title;
    private String content;
    private String url;

    public UpdateInfo() {
    }

    public int getVersion() {
        return version;
    }

    public int getForce() {
        return force;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
