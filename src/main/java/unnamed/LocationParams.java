package unnamed;

/**
 * Parameters given with the administrative code of the area being located in.
 */
public class LocationParams {
}
