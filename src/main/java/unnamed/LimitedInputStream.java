/*
 * Wraps a stream so that, after mark(n), at most n bytes can be read or skipped before it reports
 * end of data. remaining counts down from n on each read or skip and goes back to the no-limit
 * sentinel on reset. With no mark set, every call passes straight through to the wrapped stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
    /**
     * Sentinel for no active mark. While remaining holds it, no clamping applies and available is
     * not limited.
     */
    private static final int DEFAULT_BYTES_REMAINING = Integer.MIN_VALUE;

    // Tracks how long we expect to be able to read before the mark is invalidated
    private int remaining = DEFAULT_BYTES_REMAINING;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void mark(int readlimit) {
        super.mark(readlimit);
        remaining = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (allowedBytes(1) == -1) {
            return -1;
        }

        final int result = super.read();
        consume(1);
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Example: after mark(10), reading 4 bytes leaves 6. A read that asks for 100 bytes is
        // then clamped to 6, and the next read finds 0 and returns -1.
        byteCount = (int) allowedBytes(byteCount);
        if (byteCount == -1) {
            return -1;
        }

        final int result = super.read(buffer, byteOffset, byteCount);
        consume(result);
        return result;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        remaining = DEFAULT_BYTES_REMAINING;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = allowedBytes(byteCount);
        if (byteCount == -1) {
            // At the limit, skip reports that 0 bytes were skipped instead of -1.
            return 0;
        }

        final long skipped = super.skip(byteCount);
        consume(skipped);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        if (remaining == DEFAULT_BYTES_REMAINING) {
            return super.available();
        }

        return Math.min(remaining, super.available());
    }

    private long allowedBytes(long byteCount) {
        if (remaining == 0) {
            return -1;
        }

        if (remaining != DEFAULT_BYTES_REMAINING && byteCount > remaining) {
            return remaining;
        }

        return byteCount;
    }

    private void consume(long bytes) {
        // An end-of-stream result of -1 is not subtracted from remaining.
        if (remaining != DEFAULT_BYTES_REMAINING && bytes != -1) {
            remaining -= bytes;
        }
    }
}
