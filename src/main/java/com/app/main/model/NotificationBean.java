package com.app.main.model;

import java.io.Serializable;

/**
 * Where a notification link leads: its type (1 new message, 2 like, 3 comment, 4 comment reply,
 * 5 new follower, 6 web page) and, for a web page, its URL.
 */
public class NotificationBean implements Serializable {
    private int type;
    private String h5url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }
}
