/*
 * Checks three audio helpers. ProgressTracker averages encode and audio progress into one value
 * sent to its listener. MultiListener forwards record events to each listener added, and
 * OrderDispatcher hands an order and its timestamp to its listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sophon.securitydefence.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioHelpersTest {
    @Test
    public void progressMergesEncodeAndAudioHalves() {
        List<Float> reported = new ArrayList<>();
        ProgressTracker tracker = new ProgressTracker(reported::add);
        tracker.setStartMs(0);
        tracker.setTotalMs(10000);
        // 5,000,000 against a total of 10,000 gives encode progress 0.5, which the half-weight
        // merge reports as 0.25; audio at 1 then gives (0.5 + 1) / 2 = 0.75.
        tracker.updateEncodeProgress(5_000_000);
        tracker.updateAudioProgress(1f);
        // Scale 4 pushes the same time past the total, capped at 1, so both halves are full and 1
        // is reported. A negative time then counts as no encode progress, giving 0.5.
        tracker.setScale(4f);
        tracker.updateEncodeProgress(5_000_000);
        tracker.updateEncodeProgress(-1);
        assertEquals(List.of(0.25f, 0.75f, 1f, 0.5f), reported);

        // A null listener is tolerated: encode progress stays 0 here while the audio value is
        // still stored.
        ProgressTracker silent = new ProgressTracker(null);
        silent.updateEncodeProgress(5_000_000);
        silent.updateAudioProgress(0.5f);
        assertEquals(0f, silent.encodeProgress, 0f);
        assertEquals(0.5f, silent.audioProgress, 0f);
    }

    @Test
    public void multiListenerFansOutToEachListenerOnce() {
        List<String> events = new ArrayList<>();
        RecordListener a = new RecordListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void dispatchData(WaveData wave) {
                events.add("data");
            }

            @Override
            public void dispatchStatus(int status) {
                events.add("status " + status);
            }
        };
        MultiListener multi = new MultiListener() {
        };
        multi.onStart();
        assertTrue(events.isEmpty());
        // null and a listener already added are both rejected, so a receives each event exactly
        // once.
        assertFalse(multi.addListener(null));
        assertTrue(multi.addListener(a));
        assertFalse(multi.addListener(a));
        multi.onStart();
        multi.dispatchData(new WaveData());
        multi.dispatchStatus(2);
        assertEquals(List.of("start", "data", "status 2"), events);
    }

    @Test
    public void orderDispatcherPassesTheOrderOn() {
        Object[] got = new Object[2];
        OrderDispatcher dispatcher = new OrderDispatcher();
        dispatcher.setListener((info, ts) -> {
            got[0] = info;
            got[1] = ts;
        });
        OrderInfo info = new OrderInfo("o1", 3, 0);
        dispatcher.dispatchOrder(info, 1700000000000L);
        // The listener gets the same OrderInfo instance and the same timestamp.
        assertSame(info, got[0]);
        assertEquals(1700000000000L, got[1]);
    }
}
