/*
 * Holds an image's store id, file path and mineType, all set once at construction and only read
 * afterwards; PhotoUtil builds these from media store rows.
 */
package commons.plugin.core.model;

/**
 * One image of the media store.
 */
public class PhotoItem {
    private final String id;
    private final String path;
    private final String mineType;

    public PhotoItem(String id, String path, String mineType) {
        this.id = id;
        this.path = path;
        this.mineType = mineType;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getMineType() {
        return mineType;
    }
}
