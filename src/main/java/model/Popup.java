package model;

import tienich360.com.lib.BaseEntity;

/**
 * The getConfig answer's popup, filled by JsonBinder and handed to MainActivity.
 */
public class Popup extends BaseEntity {
    private String title;
    private String content;
    private String url;

    public Popup() {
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
