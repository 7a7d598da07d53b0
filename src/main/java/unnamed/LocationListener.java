package unnamed;

/**
 * Told of each new fix of the location service.
 */
public interface LocationListener {
    void onLocationChanged(LocationResult result);
}
