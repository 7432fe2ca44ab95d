/*
 * Reads the whole stream into a byte array at construction, closing the stream, and serves the
 * player's random-access reads by copying from that array.
 */
package lib.media.ui.video.ijk;

import android.media.MediaDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A video read from a stream, kept in memory for the player.
 */
public class StreamDataSource extends MediaDataSource {
    private final byte[] data;

    public StreamDataSource(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        }
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // A read at or past the end returns -1, which MediaDataSource treats as end of stream.
        if (position >= data.length) {
            return -1;
        }
        // The count is clamped to what remains. For example, 100 bytes read at position 90 with
        // size 32 copy 10.
        int count = (int) Math.min(size, data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public void close() {
    }
}
