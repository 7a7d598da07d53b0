package unnamed;

/**
 * Recording events in both shapes the app uses: per recording session (start and stop of an
 * order's recording) and per recorder (start, wave data, status). Every member is optional.
 */
public interface RecordListener {
    default void onRecordStart(String orderId) {
    }

    default void onRecordStop(String orderId) {
    }

    default void onStart() {
    }

    default void dispatchData(WaveData wave) {
    }

    default void dispatchStatus(int status) {
    }
}
