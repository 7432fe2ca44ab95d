// Stand-in for the app's download client (not served), under the shrunk names its callers use: the
// progress of a download, in bytes.
package c.k.a.j;

public class d_2 {
    public final long currentSize;
    public final long totalSize;

    public d_2(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
