package unnamed;

public enum RequestState {
    RUNNING,
    PAUSED,
    CLEARED,
    SUCCESS,
    FAILED;

    /**
     * Only finished results (success or failure) are complete.
     */
    public boolean isComplete() {
        return this == SUCCESS || this == FAILED;
    }
}
