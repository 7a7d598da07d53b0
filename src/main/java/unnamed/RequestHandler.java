package unnamed;

/** Handles a request in place of the network. */
public interface RequestHandler {
}
