/*
 * Wraps a FaceEngine to detect and score faces in camera frames and to drive a FaceTask's pass or
 * fail flow. The constructor loads the engine and derives display scale factors from a 480x640
 * frame; a load failure is reported as ERROR_INIT_MODEL. detectFace detects boxes on a worker
 * thread and scores the first one. It maps that box to display coordinates, then applies timeout,
 * face-count, size, centering and score gates. Along the way it updates the task's frameCount,
 * firstFaceTime and debugLog. Frames that reach the gates go to the optional callback, and a pass
 * triggers reportResult(true) and onSuccess. scheduleDestroy stops detection at once and frees the
 * native detector and scorer 200 ms later.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import androidx.annotation.WorkerThread

class FaceDetector internal constructor(
    context: Context,
    private val task: FaceTask,
    private val callback: ((DetectionEvent) -> Unit)?,
    private val coreListener: CoreListener,
) {
    private var engine: FaceEngine? = null

    /**
     * Gates detectFace; it stays false when loading fails or throws, and scheduleDestroy sets it
     * to false.
     */
    private var engineReady: Boolean = false
    /**
     * Passed to both the detector and the scorer on every frame.
     */
    private val threadCount = 7
    private var scaleX: Float = 0f
    private var scaleY: Float = 0f

    init {
        val throwable = runCatching {
            val assets = context.assets
            engine = FaceEngine(assets)
            engineReady = engine!!.load()
            val width = context.resources.displayMetrics.widthPixels
            val height = context.resources.displayMetrics.heightPixels
            // The frame is 480x640. For a 1080x2340 display, scaleX is 2.25 and scaleY is
            // 2340/640, about 3.66.
            scaleX = width / 480f
            scaleY = height / 640f
        }.exceptionOrNull()
        // An exception also leaves engineReady false, so the check below reports the same code a
        // second time.
        if (throwable != null) {
            coreListener.onCode(100, ErrorCode.ERROR_INIT_MODEL.code)
            FaceLog.error("Silent", "init error:", throwable)
        }

        if (!engineReady) coreListener.onCode(100, ErrorCode.ERROR_INIT_MODEL.code)
    }

    /**
     * Nulling the engine makes any later detectFace call return false.
     */
    private fun destroyEngine(detector: FaceDetector) {
        FaceLog.d("Silent", "engineWrapper.destroy ${detector.engine}")
        detector.engine?.let {
            it.detector.destroy()
            it.scorer.destroy()
        }
        detector.engine = null
    }

    @Suppress("NAME_SHADOWING")
    @WorkerThread
    fun detectFace(frameData: ByteArray?, width: Int, height: Int): Boolean {
        if (!engineReady) return false
        frameData ?: return false
        val engine = this.engine ?: return false

        val boxes = engine.detector.detect(frameData, height, width, threadCount)
        val detectionResult = if (boxes.isNotEmpty()) {
            val start = System.currentTimeMillis()
            // Only the first box is scored; extra boxes only set multiFace.
            val box = boxes[0]
            box.confidence = engine.scorer.detect(frameData, height, width, threadCount, box)
            val end = System.currentTimeMillis()
            DetectionResult().apply {
                this.left = box.left
                this.top = box.top
                this.right = box.right
                this.bottom = box.bottom
                this.score = box.confidence
                this.costMs = end - start
                this.hasFace = true
                this.boxRect = Rect(box.left, box.top, box.right, box.bottom)
                this.multiFace = boxes.size > 1
                this.timestamp = end
            }
        } else {
            DetectionResult()
        }.apply {
            scale = 0.915f
        }
        // Example: with scaleX 2.25, a frame left edge of 100 becomes 225 on the display.
        val scaled = Rect(
            (scaleX * detectionResult.left.toFloat()).toInt(),
            (scaleY * detectionResult.top.toFloat()).toInt(),
            (scaleX * detectionResult.right.toFloat()).toInt(),
            (scaleY * detectionResult.bottom.toFloat()).toInt(),
        )
        detectionResult.left = scaled.left
        detectionResult.top = scaled.top
        detectionResult.right = scaled.right
        detectionResult.bottom = scaled.bottom
        // boxRect keeps frame coordinates, which the centering gate below needs because it
        // measures against 480x640.
        detectionResult.scaledRect = scaled

        val detectPassed = run detect@{
            val config = task.config
            // The timeout can fire only after more than 7 frames have been counted; it returns
            // before frameCount is incremented.
            if (System.currentTimeMillis() - task.startTime > config.timeoutMs && task.frameCount > 7) {
                task.reportResult(false)
                task.listener.onCode(100, 41007)
                task.debugLog?.add("${detectionResult.score}:error_time_out")
                return@detect false
            }
            task.frameCount++
            if (!detectionResult.hasFace) {
                FeatureFlags.reportCode(task.listener, 1)
                task.reset()
                task.debugLog?.add("${detectionResult.score}:error_no_face")
                return@detect false
            } else if (detectionResult.multiFace) {
                FeatureFlags.reportCode(task.listener, 5)
                task.reset()
                task.debugLog?.add("${detectionResult.score}:error_more_one_face")
                return@detect false
            } else if (task.checkCenter) {
                // The ratio is box width over the frame width; for example, a 240-pixel-wide box
                // gives 0.5, which is compared with minWidthRatio and maxWidthRatio.
                val scaledWidth = (detectionResult.boxRect?.width() ?: 0) / 480f
                val isCenter = if (scaledWidth < config.minWidthRatio) {
                    FeatureFlags.reportCode(task.listener, 7)
                    false
                } else if (scaledWidth > config.maxWidthRatio) {
                    FeatureFlags.reportCode(task.listener, 6)
                    false
                } else if (FaceChecker.isCentered(detectionResult.boxRect, 480, 640, config.centerMargin)) {
                    true
                } else {
                    FeatureFlags.reportCode(task.listener, 2)
                    false
                }

                if (!isCenter) {
                    task.reset()
                    task.debugLog?.add("${detectionResult.score}:not_center")
                    return@detect false
                }
            }

            task.debugLog?.add(detectionResult.score.toString())

            // The first frame above the threshold only records firstFaceTime and sends code 81
            // once. Later frames pass once code 81 is on record, or always when flags are off,
            // provided frameCount is at least 7.
            if (detectionResult.score > task.config.scoreThreshold) {
                if (task.firstFaceTime == 0L) {
                    task.firstFaceTime = System.currentTimeMillis()
                    if (FeatureFlags.isEnabled()) task.sessionListener?.run {
                        if (!hasCode(
                                100, 81, 1
                            )
                        ) sendCode(100, 81, 1)
                    }
                    false
                } else if (if (FeatureFlags.isEnabled()) ((task.sessionListener?.countCode(
                        100, 81
                    )
                        ?: 0) > 0) else true
                ) {
                    // Here frameCount includes the current frame.
                    task.frameCount >= 7
                } else false
            } else {
                // Any frame below the threshold resets the task and raises code 10.
                FeatureFlags.reportCode(task.listener, 10)
                task.reset()
                false
            }
        }

        // The callback gets the scaled result whether or not this frame passed.
        callback?.also {
            val event = DetectionEvent()
            event.result = detectionResult
            it.invoke(event)
        }

        if (detectPassed) {
            task.reportResult(true)
            coreListener.onSuccess(100)
        }

        return detectPassed
    }

    /**
     * engineReady is cleared before the delayed destroy, so detectFace stops at once; if
     * mainHandler is null nothing is posted and the engine is never freed.
     */
    fun scheduleDestroy() {
        if (!engineReady) return
        runCatching {
            engineReady = false
            AppGlobals.mainHandler?.postDelayed(
                { destroyEngine(this) }, 200L
            )
        }.onFailure {
            FaceLog.error(null, null, it)
        }
    }
}
