package unnamed;

/** The body a download task sends. */
public class RequestPayload {
    public byte[] data;
}
