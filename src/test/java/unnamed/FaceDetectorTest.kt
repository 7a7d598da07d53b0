/*
 * Runs FaceDetector on synthetic NV21 frames whose bright boxes it detects as faces. The tests
 * check how many frames a pass takes, the codes and events produced, reporting while FeatureFlags
 * is on, and the delayed engine release. setUp turns the flags off and points
 * AppGlobals.mainHandler at the main looper, so delayed work can be run with
 * shadowOf(...).idleFor. Codes and successes go to a shared listener, and events to a list.
 */
package unnamed

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FaceDetectorTest {
    private val codes = mutableListOf<Pair<Int, Int>>()
    private val successes = mutableListOf<Int>()
    private val listener = object : CoreListener {
        override fun onCode(stage: Int, code: Int) {
            codes += stage to code
        }

        override fun onSuccess(stage: Int) {
            successes += stage
        }
    }
    private val events = mutableListOf<DetectionEvent>()
    private lateinit var detector: FaceDetector

    @Before
    fun setUp() {
        FeatureFlags.enabled = false
        AppGlobals.mainHandler = Handler(Looper.getMainLooper())
        detector = FaceDetector(
            RuntimeEnvironment.getApplication(), FaceTask(DetectConfig(), listener), { events += it }, listener
        )
    }

    /** A 480x640 NV21 frame, dark but for the bright boxes. */
    private fun frame(vararg boxes: Rect): ByteArray {
        // A 480x640 luma plane followed by half as much chroma gives 480*640*3/2 bytes; only luma
        // bytes are written, at index y*480+x.
        val data = ByteArray(480 * 640 * 3 / 2)
        for (box in boxes) for (y in box.top until box.bottom) for (x in box.left until box.right) data[y * 480 + x] = 200.toByte()
        return data
    }

    @Test
    fun passesAfterSevenCentredFrames() {
        val face = frame(Rect(120, 160, 360, 400))
        val results = (1..7).map { detector.detectFace(face, 640, 480) }
        // Six frames fail and the seventh passes: stage 100 succeeds once, no codes are sent and
        // every frame sends an event.
        assertEquals(List(6) { false } + true, results)
        assertEquals(listOf(100), successes)
        assertTrue(codes.isEmpty())
        assertEquals(7, events.size)
        assertEquals(Rect(120, 160, 360, 400), events.last().result!!.boxRect)
        // Scaled from the 480x640 frame to the 320x470 display.
        assertEquals(Rect(80, 117, 240, 293), events.last().result!!.scaledRect)
        assertEquals(1f, events.last().result!!.score)
    }

    @Test
    fun withFlagsOnTheSessionRecordGatesThePassAndTheResultIsReported() {
        FeatureFlags.enabled = true
        try {
            val session = SessionRecord()
            // No event callback is given here; the session record is passed to the task instead.
            val flagged = FaceDetector(
                RuntimeEnvironment.getApplication(), FaceTask(DetectConfig(), listener, sessionListener = session), null, listener
            )
            val face = frame(Rect(120, 160, 360, 400))
            assertEquals(List(6) { false } + true, (1..7).map { flagged.detectFace(face, 640, 480) })
            // The session sees code 81 for stage 100 exactly once, and the last report carries suc
            // true.
            assertEquals(1, session.countCode(100, 81))
            assertTrue(Reporter.channel.sent.last().contains("\"suc\":true"))
        } finally {
            FeatureFlags.enabled = false
        }
    }

    @Test
    fun reportsNoFaceSeveralFacesAndTooSmall() {
        // An empty frame gives code 1, two boxes give code 5 and a centred 100x100 box gives code
        // 7, all at stage 100, each still sending an event.
        assertFalse(detector.detectFace(frame(), 640, 480))
        assertFalse(detector.detectFace(frame(Rect(20, 200, 200, 400), Rect(280, 200, 460, 400)), 640, 480))
        assertFalse(detector.detectFace(frame(Rect(190, 250, 290, 350)), 640, 480))
        assertEquals(listOf(100 to 1, 100 to 5, 100 to 7), codes)
        assertEquals(3, events.size)
        assertFalse(events[0].result!!.hasFace)
        assertTrue(events[1].result!!.multiFace)
    }

    @Test
    fun engineReleasedLaterAndNotUsedMeanwhile() {
        // A null frame returns false and sends no event.
        assertFalse(detector.detectFace(null, 640, 480))
        // After scheduleDestroy, frames are refused at once and send no event; idling the main
        // looper for 200 ms runs the release, after which the private engine field, read by
        // reflection, is null.
        detector.scheduleDestroy()
        assertFalse(detector.detectFace(frame(Rect(120, 160, 360, 400)), 640, 480))
        assertTrue(events.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val engineField = FaceDetector::class.java.getDeclaredField("engine").apply { isAccessible = true }
        assertNull(engineField.get(detector))
    }
}
