/*
 * Checks that AmrFileWriter turns 320-byte PCM frames into AMR files written by a worker thread
 * and announced through TempFileCallback, which reports a file as created when it is opened and as
 * ready when it is complete. The first test follows frames through start, rollover and stop. The
 * second stops the worker first, so stop itself must flush the queued buffers, and then checks
 * that a late writeNextFrame call returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmrFileWriterTest {
    /**
     * Copy-on-write lists, because the callbacks can fire on the writer's worker thread while the
     * test thread reads them.
     */
    private final List<File> created = new CopyOnWriteArrayList<>();
    private final List<File> ready = new CopyOnWriteArrayList<>();
    private final TempFileCallback callback = new TempFileCallback() {
        @Override
        public void onTempFileCreated(File file) {
            created.add(file);
        }

        @Override
        public void onTempFileReady(File file) {
            ready.add(file);
        }
    };

    @Test
    public void pcmFramesBecomeRollingAmrFiles() throws Exception {
        AmrFileWriter writer = new AmrFileWriter(new AppContext(RuntimeEnvironment.getApplication()), 10, callback);
        AtomicInteger observed = new AtomicInteger();
        writer.addFrameListener((frame, length) -> observed.incrementAndGet());
        byte[] frame = new byte[320];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        // Sent before start, so neither the listener nor the file may see it; the same holds for
        // the frame sent after stop, which is why the count is 50.
        writer.onFrameData(frame, 320);
        writer.start();
        for (int i = 0; i < 50; i++) {
            writer.onFrameData(frame, 320);
        }
        // With a second argument of 10, the 50 frames fill the first file, which becomes ready
        // while the next file is opened.
        SecurityManagerTest.waitFor(() -> created.size() >= 2);
        assertEquals(2, created.size());
        assertEquals(created.subList(0, 1), ready);
        writer.stop();
        writer.onFrameData(frame, 320);
        assertEquals(50, observed.get());
        assertEquals(created, ready);
        assertTrue(created.get(0).getName().endsWith("_0.temp"));

        byte[] amr = Files.readAllBytes(created.get(0).toPath());
        // A 6-byte AMR header plus 50 frames of 32 bytes gives 1606 bytes. Each frame starts with
        // 0x3C, and the checks tie its second and last bytes to bytes 1 and 301 of the PCM input.
        assertEquals(6 + 50 * 32, amr.length);
        assertArrayEquals("#!AMR\n".getBytes("US-ASCII"), Arrays.copyOf(amr, 6));
        for (int f = 0; f < 50; f++) {
            assertEquals(0x3C, amr[6 + f * 32]);
            assertEquals(frame[1], amr[7 + f * 32]);
            assertEquals(frame[301] & 0xF0, amr[6 + f * 32 + 31] & 0xFF);
        }
        // The second file was opened but never received a frame, and stop still reported it ready.
        assertEquals(0, created.get(1).length());
    }

    @Test
    public void stopWritesTheBacklogOneFilePerBuffer() throws Exception {
        // With 5 instead of 10, each buffer holds 25 frames, so 50 frames make two full buffers.
        AmrFileWriter writer = new AmrFileWriter(new AppContext(RuntimeEnvironment.getApplication()), 5, callback);
        writer.start();
        writer.worker.interrupt(); // the worker falls behind, so both full buffers wait in the queue
        writer.worker.join();
        for (int i = 0; i < 50; i++) {
            byte[] frame = new byte[320];
            // Frames 0 to 24 are filled with 1 and frames 25 to 49 with 2, so byte 7 of each file
            // shows which buffer it came from.
            Arrays.fill(frame, (byte) (i / 25 + 1));
            writer.onFrameData(frame, 320);
        }
        writer.stop();
        assertEquals(2, created.size());
        assertEquals(created, ready);
        for (int b = 0; b < 2; b++) {
            byte[] amr = Files.readAllBytes(created.get(b).toPath());
            assertEquals(6 + 25 * 32, amr.length);
            assertEquals(b + 1, amr[7]);
        }

        // As when the worker takes the last snapshot just before the stopping thread does.
        Thread late = new Thread(() -> {
            try {
                writer.writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        late.setDaemon(true);
        late.start();
        late.join(5000);
        // A writeNextFrame call made after stop has to return within the five-second join.
        assertFalse(late.isAlive());
    }
}
