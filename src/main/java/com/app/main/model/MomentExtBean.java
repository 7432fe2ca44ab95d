/*
 * Holds a moment's media as Gson-mapped lists of Media, one list for pictures and one for videos,
 * each entry carrying a source, a thumbnail, a width and a height.
 */
package com.app.main.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The media of a moment: its pictures and videos.
 */
public class MomentExtBean extends BaseBean {

    public static class Media implements Serializable {
        @SerializedName("source")
        public String source;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;

        public String getSource() {
            return source;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    @SerializedName("picture")
    public List<Media> picture;
    @SerializedName("video")
    public List<Media> video;

    /** Copies the media lists of ext; a null ext leaves this one unchanged. */
    public void assign(MomentExtBean ext) {
        if (ext == null) return;
        // Only the list references are copied, so both beans then share the same list objects; a
        // null list in ext clears the matching list here.
        this.picture = ext.picture;
        this.video = ext.video;
    }

    public List<Media> getPicture() {
        return picture;
    }

    public List<Media> getVideo() {
        return video;
    }
}
