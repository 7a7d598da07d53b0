package unnamed

import android.graphics.Rect
import android.util.Log
import org.json.JSONObject
import kotlin.math.abs

/** Host/UI listener of the liveness codes: a code per stage, and success of a stage. */
interface CoreListener {
    fun onCode(stage: Int, code: Int)

    fun onSuccess(stage: Int)
}

/** Codes sent in one liveness session, counted by (stage, code). */
interface SessionListener {
    fun hasCode(stage: Int, code: Int, count: Int): Boolean

    fun sendCode(stage: Int, code: Int, count: Int)

    fun countCode(stage: Int, code: Int): Int
}

/** The session code record. */
class SessionRecord : SessionListener {
    private val counts = HashMap<Long, Int>()

    private fun key(stage: Int, code: Int) = (stage.toLong() shl 32) or (code.toLong() and 0xffffffffL)

    override fun hasCode(stage: Int, code: Int, count: Int): Boolean = countCode(stage, code) >= count

    @Synchronized
    override fun sendCode(stage: Int, code: Int, count: Int) {
        counts[key(stage, code)] = countCode(stage, code) + count
    }

    @Synchronized
    override fun countCode(stage: Int, code: Int): Int = counts[key(stage, code)] ?: 0
}

enum class ErrorCode(val code: Int) {
    ERROR_INIT_MODEL(41001),
}

/** Liveness configuration. */
data class DetectConfig(
    val eyeThreshold: Float = 0.3f,
    val centerMargin: Float = 0.15f,
    val timeoutMs: Long = 10_000L,
    val minWidthRatio: Float = 0.3f,
    val maxWidthRatio: Float = 0.8f,
    val scoreThreshold: Float = 0.8f,
)

/** One face found in a frame. */
data class Face(
    val trackingId: Int?,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?,
    val headEulerAngleX: Float,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    val boundingBox: Rect,
)

/** One frame's input to a task; [timestamp] in nanoseconds. */
class TaskInput(val face: Face, val timestamp: Long, val imageWidth: Int, val imageHeight: Int)

/** Per-frame result of the silent face check; the defaults are "no face". */
class DetectionResult {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
    var score = 0f
    var costMs = 0L
    var hasFace = false
    var boxRect: Rect? = null
    var multiFace = false
    var timestamp = 0L
    var scale = 1f
    var scaledRect: Rect? = null
}

/** Event passed to the per-frame callback. */
class DetectionEvent {
    var result: DetectionResult? = null
}

object FeatureFlags {
    @JvmStatic
    var enabled = false

    fun isEnabled(): Boolean = enabled

    /** Sends a tip code of the face stage (100) to the listener. */
    fun reportCode(listener: CoreListener, code: Int) {
        listener.onCode(100, code)
    }
}

object FaceChecker {
    /** True when the box centre lies within margin x size of the image centre. */
    fun isCentered(box: Rect?, width: Int, height: Int, margin: Float): Boolean {
        box ?: return false
        return abs(box.exactCenterX() - width / 2f) <= margin * width &&
            abs(box.exactCenterY() - height / 2f) <= margin * height
    }

    fun isFaceValid(face: Face): Boolean =
        !face.boundingBox.isEmpty && face.leftEyeOpenProbability != null && face.rightEyeOpenProbability != null
}

/** Debug/report sink; keeps what was sent. */
object Reporter {
    val channel = Channel()

    class Channel {
        val sent: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

        fun send(message: String) {
            sent.add(message)
            Log.i("Reporter", message)
        }
    }
}

object FaceLog {
    fun error(tag: String?, msg: String?, t: Throwable?) {
        Log.e(tag ?: "logger2", msg ?: "", t)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

/** One step of a liveness run; codes go to [listener] under the task type. */
abstract class TaskBase(val config: DetectConfig) {
    var listener: CoreListener? = null
    abstract val taskType: Int

    abstract fun reportResult(suc: Boolean)

    abstract fun checkHeadPose(taskInput: TaskInput): Boolean

    abstract fun checkFace(taskInput: TaskInput): Boolean

    fun notifyCode(code: Int) {
        listener?.onCode(taskType, code)
    }

    fun fail(code: Int) {
        notifyCode(code)
    }
}

/** State of one silent-liveness run. */
class FaceTask(
    val config: DetectConfig,
    val listener: CoreListener,
    val checkCenter: Boolean = true,
    val sessionListener: SessionListener? = SessionRecord(),
) {
    val startTime = System.currentTimeMillis()
    var frameCount = 0
    var firstFaceTime = 0L
    val debugLog: MutableList<String>? = if (FeatureFlags.isEnabled()) ArrayList() else null

    /** Starts the wait for a steady face again; the frame count goes on, for the timeout. */
    fun reset() {
        firstFaceTime = 0L
    }

    fun reportResult(suc: Boolean) {
        if (FeatureFlags.isEnabled()) Reporter.channel.send(JSONObject().apply {
            put("task", "finishTask_silent")
            put("suc", suc)
            put("frames", frameCount)
            put("log", debugLog?.joinToString(","))
        }.toString())
    }
}
