package unnamed;

/**
 * The driver's location state for the CRO side: city and ad code from the location service,
 * available when the driver is logged in and may be located (CityOrderInfo.isReady).
 */
public class LocationProviderImpl implements LocationProvider {
    private final CityOrderInfo cityOrderInfo;

    public LocationProviderImpl(CityOrderInfo cityOrderInfo) {
        this.cityOrderInfo = cityOrderInfo;
    }

    @Override
    public String getCityCode() {
        return ServiceLocator.get(LocationService.class).getCityCode();
    }

    @Override
    public String getAdCode() {
        return ServiceLocator.get(LocationService.class).getAdCode();
    }

    @Override
    public boolean isAvailable() {
        return cityOrderInfo.isReady();
    }
}
