/*
 * Bridges ByteBuffers and I/O: a buffer is read as an InputStream or written to a file. The stream
 * moves the buffer's own position, so it shares one cursor with any direct use of the buffer; mark
 * and reset save and restore that position.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * A stream reading the buffer itself (no copy), with mark and reset.
     */
    public static InputStream toStream(ByteBuffer buffer) {
        return new ByteBufferStream(buffer);
    }

    /**
     * Writes the buffer from position 0 to its limit.
     */
    public static void writeToFile(ByteBuffer buffer, File file) throws IOException {
        // Starts from 0, not the current position, so bytes already consumed are written too; the
        // position ends at the limit.
        buffer.position(0);
        try (FileChannel channel = new FileOutputStream(file).getChannel()) {
            // A channel write may store fewer bytes than remain, so the loop repeats until none
            // do.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
        }
    }

    public static final class ByteBufferStream extends InputStream {
        public final ByteBuffer buffer;
        public int markPos = -1;

        ByteBufferStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int read() {
            // Masking turns the signed byte into 0..255, so a byte of -1 isn't mistaken for end of
            // stream.
            return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
        }

        @Override
        public int read(@NonNull byte[] b, int off, int len) {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            len = Math.min(len, buffer.remaining());
            buffer.get(b, off, len);
            return len;
        }

        @Override
        public int available() {
            return buffer.remaining();
        }

        @Override
        public boolean markSupported() {
            return true;
        }

        @Override
        public synchronized void mark(int readLimit) {
            markPos = buffer.position();
        }

        @Override
        public synchronized void reset() throws IOException {
            if (markPos == -1) {
                throw new IOException("Cannot reset to unset mark position");
            }
            buffer.position(markPos);
        }
    }
}
