// Stand-in for the OkGo HTTP client (not served): the progress of a body being read, in bytes.
package com.lzy.okgo.model;

public class Progress {
    public final long currentSize;
    /** The body's length, or -1 when the server didn't tell it. */
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
