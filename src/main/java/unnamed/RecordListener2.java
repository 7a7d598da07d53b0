package unnamed;

/**
 * The recording-session listener under the name the CRO side uses.
 */
public interface RecordListener2 extends RecordListener {
}
