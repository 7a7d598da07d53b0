/*
 * Stand-in for the native face detection and scoring models, which this machine lacks. The
 * detector finds the boxes of bright pixels in the NV21 luma plane (one box per run of columns
 * that hold bright pixels); the scorer gives the share of bright pixels inside a box.
 */
package faceengine

import android.content.res.AssetManager

class FaceBox(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    var confidence = 0f
}

object FaceModel {
    private const val BRIGHT = 128

    fun loadDetector(assets: AssetManager): Detector? = Detector()

    fun loadScorer(assets: AssetManager): Scorer? = Scorer()

    private fun bright(nv21: ByteArray, width: Int, x: Int, y: Int) =
        (nv21[y * width + x].toInt() and 0xff) >= BRIGHT

    class Detector {
        fun detect(nv21: ByteArray, width: Int, height: Int, threads: Int): List<FaceBox> {
            val boxes = ArrayList<FaceBox>()
            var start = -1
            var top = height
            var bottom = -1
            for (x in 0..width) {
                var columnTop = -1
                var columnBottom = -1
                if (x < width) for (y in 0 until height) if (bright(nv21, width, x, y)) {
                    if (columnTop < 0) columnTop = y
                    columnBottom = y
                }
                if (columnTop >= 0) {
                    if (start < 0) start = x
                    top = minOf(top, columnTop)
                    bottom = maxOf(bottom, columnBottom)
                } else if (start >= 0) {
                    boxes.add(FaceBox(start, top, x, bottom + 1))
                    start = -1
                    top = height
                    bottom = -1
                }
            }
            return boxes
        }

        fun destroy() {}
    }

    class Scorer {
        fun detect(nv21: ByteArray, width: Int, height: Int, threads: Int, box: FaceBox): Float {
            var lit = 0
            for (y in box.top until box.bottom) for (x in box.left until box.right) if (bright(nv21, width, x, y)) lit++
            val area = (box.right - box.left) * (box.bottom - box.top)
            return if (area > 0) lit.toFloat() / area else 0f
        }

        fun destroy() {}
    }
}
