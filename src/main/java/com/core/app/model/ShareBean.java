package com.core.app.model;

import java.io.Serializable;

/**
 * What is shared: the path of an image or video file.
 */
public class ShareBean implements Serializable {
    private final String imagePath;

    public ShareBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
