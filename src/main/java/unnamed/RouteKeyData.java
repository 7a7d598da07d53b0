package unnamed;

/**
 * The key data of the route being navigated.
 */
public class RouteKeyData {
}
