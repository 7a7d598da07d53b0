package unnamed;

/** The device ids a request carries. */
public interface DeviceIdService {
    String getDiu();

    String getAdiu();

    /** The diu as sent in the _yy_diu header. */
    String getEncodedDiu();
}
