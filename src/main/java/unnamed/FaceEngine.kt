package unnamed

import android.content.res.AssetManager
import faceengine.FaceModel

/** The face detector and scorer, loaded from the app's assets. */
class FaceEngine(private val assets: AssetManager) {
    lateinit var detector: FaceModel.Detector
    lateinit var scorer: FaceModel.Scorer

    /** True only when both models are installed. */
    fun load(): Boolean {
        detector = FaceModel.loadDetector(assets) ?: return false
        scorer = FaceModel.loadScorer(assets) ?: return false
        return true
    }
}
