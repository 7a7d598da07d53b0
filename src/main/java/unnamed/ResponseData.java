package unnamed;

/** A response a RequestListener hands back instead of the network's. */
public class ResponseData {
}
