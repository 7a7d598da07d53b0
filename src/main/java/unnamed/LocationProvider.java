package unnamed;

/**
 * The driver's location state: available when logged in with location permission.
 */
public interface LocationProvider extends Availability {
    String getCityCode();

    String getAdCode();
}
