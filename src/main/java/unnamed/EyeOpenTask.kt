/*
 * Runs an eye-open liveness step for a face task. checkFace first rejects invalid or off-center
 * faces. checkHeadPose takes left and right eye-open probabilities for one tracked face, at most
 * one sample per 50 ms, into matching sliding windows. It passes when either window holds the
 * open/closed pattern and the head is close to frontal. reportResult sends the thresholds, the
 * per-eye flags and the current sample lists when FeatureFlags is enabled.
 */
package unnamed

import kotlin.math.abs
import org.json.JSONObject

/**
 * Task type 5. The stored sample lists keep the latest window of samples and are emptied after a
 * successful check.
 */
internal class EyeOpenTask(detectConfig: DetectConfig) : TaskBase(detectConfig) {
    override val taskType: Int
        get() = 5

    override fun reportResult(suc: Boolean) {
        if (FeatureFlags.isEnabled()) Reporter.channel.send(JSONObject().apply {
            put("task", "finishTask_eye")
            put("suc", suc)
            put("conf", "${closedThreshold}-${openThreshold}")
            put("left", "$leftEyeOk:$leftEyeProbs")
            put("right", "$rightEyeOk:$rightEyeProbs")
        }.toString())
    }

    /**
     * 50,000,000 ns is 50 ms; a frame closer than this to the last accepted one adds no sample.
     */
    private val intervalNanos = 50_000_000.0

    private var leftEyeOk: Boolean = false
    private var rightEyeOk: Boolean = false
    private var windowSize = 16
    private var minOpenSamples = 2
    private var openThreshold = 0.7f
    private var closedThreshold = 0.3f
    private var trackedId: Int = -1
    private var leftEyeProbs = mutableListOf<Float>()
    private var rightEyeProbs = mutableListOf<Float>()
    private var lastEventTime = 0L

    /**
     * The parsed "16,2" gives windowSize 16 and minOpenSamples 2; the fallback listOf(16, 2) is
     * used only if the split does not give two parts.
     */
    init {
        openThreshold = 0.7f
        closedThreshold = detectConfig.eyeThreshold

        ("16,2".split(",").takeIf { it.size == 2 }?.map { it.toInt() } ?: listOf(16, 2)).let {
            windowSize = it[0]
            minOpenSamples = it[1]
        }
    }

    override fun checkHeadPose(taskInput: TaskInput): Boolean {
        val face = taskInput.face
        val timestampNanos = taskInput.timestamp
        var ok = false

        // Reset on every call, so a skipped frame or a newly tracked face reports neither eye as
        // ok.
        leftEyeOk = false
        rightEyeOk = false

        // Because abs is used, a timestamp that jumps backwards by more than 50 ms also counts as
        // a new sample.
        if (abs(lastEventTime - timestampNanos) > intervalNanos) {
            lastEventTime = timestampNanos

            // A changed tracking id is adopted without recording a sample; a null id is stored as
            // -1 but never equals the Int? null, so such a face records no samples.
            if (trackedId != face.trackingId) {
                trackedId = face.trackingId ?: -1
            } else {
                leftEyeProbs.add(face.leftEyeOpenProbability ?: .0f)
                rightEyeProbs.add(face.rightEyeOpenProbability ?: .0f)
                // Both lists grow together, so dropping the oldest keeps one sliding window.
                if (leftEyeProbs.size > windowSize) {
                    leftEyeProbs.removeAt(0)
                    rightEyeProbs.removeAt(0)
                }

                // A missing probability counts as 0f, so it also raises code 22.
                if ((face.leftEyeOpenProbability ?: .0f) < closedThreshold || (face.rightEyeOpenProbability
                        ?: .0f) < closedThreshold
                ) {
                    notifyCode(22)
                }

                // With window 16 and minOpen 2, an eye passes only if its 16 samples contain open,
                // closed, open, closed in that order.
                leftEyeOk = hasEnoughOpenEyeSamples(leftEyeProbs, windowSize, minOpenSamples)
                rightEyeOk = hasEnoughOpenEyeSamples(rightEyeProbs, windowSize, minOpenSamples)
            }
        }

        // Limits are exclusive: roll within ±7.78, yaw within ±11.8, pitch within ±19.8 degrees.
        if (leftEyeOk || rightEyeOk) {
            val headEulerAngleZ = face.headEulerAngleZ < 7.78f && face.headEulerAngleZ > -7.78f
            val headEulerAngleY = face.headEulerAngleY < 11.8f && face.headEulerAngleY > -11.8f
            val headEulerAngleX = face.headEulerAngleX < 19.8f && face.headEulerAngleX > -19.8f

            ok = headEulerAngleZ && headEulerAngleY && headEulerAngleX
        }

        // After a pass, the windows start empty, so another pass needs 16 fresh samples per eye.
        if (ok) {
            leftEyeProbs.clear()
            rightEyeProbs.clear()
        }
        return ok
    }

    /**
     * Validity is tested before centering, so an invalid face fails with 8 even when it is
     * off-center (which would give 2).
     */
    override fun checkFace(taskInput: TaskInput): Boolean {
        val face = taskInput.face
        val isCentered = FaceChecker.isCentered(
            face.boundingBox,
            taskInput.imageWidth,
            taskInput.imageHeight,
            config.centerMargin
        )
        if (!FaceChecker.isFaceValid(face)) {
            fail(8)
            return false
        }
        if (!isCentered) {
            fail(2)
            return false
        }
        return true
    }

    // Looks for alternating open/closed samples; the expected state flips after each accepted sample.
    private fun hasEnoughOpenEyeSamples(
        samples: List<Float>, window: Int, minOpen: Int
    ): Boolean {
        // checkHeadPose keeps only the latest `window` samples. Nothing is decided until that many
        // exist.
        if (samples.size < window) return false

        val validFrames = mutableListOf<Float>()
        // Each pair is one open sample followed by one closed sample.
        val requiredValidCount = minOpen * 2

        // Example with thresholds 0.7 and 0.3: samples 0.8, 0.5, 0.2, 0.9, 0.1 accept 0.8 (open),
        // skip 0.5, then accept 0.2, 0.9 and 0.1, reaching 4 and returning true.
        for (prob in samples.take(window)) {
            val isOpenFrame = validFrames.size % 2 == 0
            val isValid = if (isOpenFrame) {
                prob > openThreshold
            } else {
                prob < closedThreshold
            }

            if (isValid) {
                validFrames += prob
            }

            if (validFrames.size == requiredValidCount) return true
        }

        return false
    }
}
