/*
 * Feeds EyeOpenTask faces with chosen eye-open values and checks when checkHeadPose reports a
 * blink, which codes reach the listener, when checkFace rejects a face, and what reportResult
 * sends. A fresh task is built for each test with eyeThreshold 0.3, and its listener collects
 * every code.
 */
package unnamed

import android.graphics.Rect
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EyeOpenTaskTest {
    private val codes = mutableListOf<Int>()
    private val task = EyeOpenTask(DetectConfig(eyeThreshold = 0.3f)).apply {
        listener = object : CoreListener {
            override fun onCode(stage: Int, code: Int) {
                codes += code
            }

            override fun onSuccess(stage: Int) {}
        }
    }

    /**
     * Frame n gets timestamp n * 100_000_000; the default box has its centre at (240, 320), the
     * middle of the 480x640 image.
     */
    private fun input(frame: Int, eye: Float?, angleZ: Float = 0f, box: Rect = Rect(140, 220, 340, 420)) =
        TaskInput(Face(1, eye, eye, 0f, 0f, angleZ, box), frame * 100_000_000L, 480, 640)

    /**
     * Open, open, closed, open, closed, then twelve open frames: seventeen in all.
     */
    private val blink = listOf(0.9f, 0.9f, 0.1f, 0.9f, 0.1f) + List(12) { 0.9f }

    @Test
    fun blinkPassesOnTheSeventeenthFrame() {
        val results = blink.mapIndexed { i, eye -> task.checkHeadPose(input(i + 1, eye)) }
        // Only the seventeenth frame passes, and code 22 reaches the listener twice along the way.
        assertEquals(List(16) { false } + true, results)
        assertEquals(listOf(22, 22), codes)
        // The sample lists were cleared: the next frame starts a new window.
        assertFalse(task.checkHeadPose(input(18, 0.9f)))
    }

    @Test
    fun aLateBlinkPassesInTheLatestWindow() {
        // The blink falls on frames 18 to 20, so the pass comes on the twentieth.
        val late = List(17) { 0.9f } + listOf(0.1f, 0.9f, 0.1f)
        assertEquals(List(19) { false } + true, late.mapIndexed { i, eye -> task.checkHeadPose(input(i + 1, eye)) })
    }

    @Test
    fun headTurnedOrFramesTooCloseFail() {
        // With angleZ at 8 no frame passes.
        assertFalse(blink.mapIndexed { i, eye -> task.checkHeadPose(input(i + 1, eye, angleZ = 8f)) }.any { it })
        val close = EyeOpenTask(DetectConfig())
        // Timestamps only 40_000_000 apart with a 1x1 box never pass under the default config.
        val samples = blink.indices.map { i ->
            close.checkHeadPose(TaskInput(Face(1, blink[i], blink[i], 0f, 0f, 0f, Rect(0, 0, 1, 1)), i * 40_000_000L, 480, 640))
        }
        assertFalse(samples.any { it })
    }

    @Test
    fun faceMustBeValidAndCentred() {
        assertTrue(task.checkFace(input(1, 0.9f)))
        assertFalse(task.checkFace(input(1, null)))
        assertFalse(task.checkFace(input(1, 0.9f, box = Rect(0, 0, 100, 100))))
        // The valid face emits nothing, the null eye value emits 8 and the box off the centre
        // emits 2.
        assertEquals(listOf(8, 2), codes)
    }

    @Test
    fun resultReportedOnlyWithFlagsOn() {
        // While FeatureFlags is off, reportResult sends nothing; finally restores the flag so
        // later tests see it off.
        FeatureFlags.enabled = false
        val before = Reporter.channel.sent.size
        task.reportResult(true)
        assertEquals(before, Reporter.channel.sent.size)
        FeatureFlags.enabled = true
        try {
            task.reportResult(true)
        } finally {
            FeatureFlags.enabled = false
        }
        val report = JSONObject(Reporter.channel.sent.last())
        assertEquals("finishTask_eye", report.getString("task"))
        assertTrue(report.getBoolean("suc"))
        // The report carries conf "0.3-0.7" for this task's eyeThreshold of 0.3.
        assertEquals("0.3-0.7", report.getString("conf"))
    }
}
