/*
 * Collects the images of one folder and keeps as cover the path and date of the image with the
 * greatest date added so far. When dates are equal, the image added first stays the cover.
 */
package commons.plugin.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images; its cover and date are those of its newest image.
 */
public class PhotoDir {
    private final String id;
    private final String name;
    private final List<PhotoItem> photos = new ArrayList<>();
    private String coverPath;
    private long dateAdded;

    public PhotoDir(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addPhoto(PhotoItem photo, long photoDateAdded) {
        // The first photo always sets cover and date, whatever its date. For example, dates 5, 9,
        // 9 leave the cover on the second photo.
        if (photos.isEmpty() || photoDateAdded > dateAdded) {
            coverPath = photo.getPath();
            dateAdded = photoDateAdded;
        }
        photos.add(photo);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }
}
