package unnamed;

/** The callback a download task answers with its result. */
public interface RequestCallback extends ResultCallback {
}
