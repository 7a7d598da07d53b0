/*
 * Holds the outcome of one network call: the HTTP code, the body text and the success flag.
 * OkHttpNetworkService fills code -1, an empty text and null description and value when a call
 * fails.
 */
package unnamed;

/**
 * All fields are final except timestamp, which defaults to 0 until setTimestamp is called.
 */
public class NetworkResult {
    public long timestamp;
    /**
     * -1 when the request could not be built, failed or was cancelled.
     */
    public final int code;
    public final String text;
    public final String description;
    public final String value;
    /**
     * Taken from okhttp's Response.isSuccessful, so it is true only for codes 200 to 299.
     */
    public final boolean successful;

    public NetworkResult(int code, String text, String description, String value, boolean successful) {
        this.code = code;
        this.text = text;
        this.description = description;
        this.value = value;
        this.successful = successful;
    }

    public String getValue() {
        return this.value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return this.description;
    }

    public String getText() {
        return this.text;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public int getCode() {
        return this.code;
    }
}
