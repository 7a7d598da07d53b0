package unnamed;

/**
 * Payload of a page event.
 */
public class EventData {
}
