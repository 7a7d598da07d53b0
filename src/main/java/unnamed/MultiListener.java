/*
 * Fans recording callbacks out to a set of RecordListeners and also carries ratio, mode and
 * interval settings. Each dispatch method forwards to every listener in turn and does nothing when
 * the set is empty.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class MultiListener extends BaseDispatcher implements RecordListener {
  public double ratio;
  public int mode;
  public long interval = 2L;
  /**
   * Copy-on-write iteration lets listeners be added during a dispatch, and the set ignores
   * duplicates.
   */
  public CopyOnWriteArraySet<RecordListener> listeners = new CopyOnWriteArraySet<>();

  @Override
  public void onStart() {
    if (listeners.isEmpty()) {
      return;
    }
    for (RecordListener listener : listeners) {
      listener.onStart();
    }
  }

  public double getRatio() {
    return ratio;
  }

  public int getMode() {
    return mode;
  }

  public long getInterval() {
    return interval;
  }

  @Override
  public void dispatchData(WaveData wave) {
    if (listeners.isEmpty()) {
      return;
    }
    for (RecordListener listener : listeners) {
      listener.dispatchData(wave);
    }
  }

  @Override
  public void dispatchStatus(int status) {
    if (listeners.isEmpty()) {
      return;
    }
    for (RecordListener listener : listeners) {
      listener.dispatchStatus(status);
    }
  }

  /**
   * Returns false for null or for a listener already in the set.
   */
  public boolean addListener(RecordListener listener) {
    if (listener != null) {
      return listeners.add(listener);
    }
    return false;
  }

  public void setRatio(double ratio) {
    this.ratio = ratio;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

}
