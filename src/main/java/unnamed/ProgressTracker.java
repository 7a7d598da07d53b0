/*
 * Combines encode and audio progress into one value and reports the average of the two to a
 * listener.
 */
package unnamed;

public class ProgressTracker {
  public float encodeProgress;
  public float audioProgress;
  public Float scale;
  public int totalMs;
  public int startMs;
  public ProgressListener listener;

  public ProgressTracker(ProgressListener listener) {
    this.listener = listener;
  }

  public void updateEncodeProgress(long presentationTimeUs) {
    if (listener == null) {
      return;
    }
    long scaledTimeUs = presentationTimeUs;
    if (scale != null) {
      // An optional scale multiplies the timestamp before it is compared with the clip length.
      scaledTimeUs = (long) (presentationTimeUs * scale);
    }
    // Microseconds become milliseconds and are divided by the clip span: 5,000,000 µs over 20000 −
    // 10000 ms gives 0.5.
    encodeProgress = scaledTimeUs / 1000f / (totalMs - startMs);
    if (encodeProgress < 0f) {
      encodeProgress = 0;
    }
    if (encodeProgress > 1f) {
      encodeProgress = 1f;
    }
    // Averages both parts: encode 0.5 and audio 0.3 report 0.4.
    listener.onProgress((encodeProgress + audioProgress) / 2f);
    LogUtil.debug("mEncodeProgress:" + encodeProgress);
  }

  public void setScale(Float scale) {
    this.scale = scale;
  }

  public void updateAudioProgress(
      float audioProgress) {
    // Stored even without a listener, so a later encode update still averages it in.
    this.audioProgress = audioProgress;
    if (listener != null) {
      listener.onProgress((encodeProgress + audioProgress) / 2f);
    }
    LogUtil.debug("mAudioProgress:" + this.audioProgress);

  }

  public void setTotalMs(int totalMs) {
    this.totalMs = totalMs;
  }

  public void setStartMs(int startMs) {
    this.startMs = startMs;
  }

}
