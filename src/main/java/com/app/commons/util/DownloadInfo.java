package com.app.commons.util;

/**
 * What the system's DownloadManager tells of one download.
 */
public class DownloadInfo {
    public String mediaType;
    public String localFilename;
    public int status;
}
