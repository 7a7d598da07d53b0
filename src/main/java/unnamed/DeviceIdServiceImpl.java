package unnamed;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

/** diu is DeviceInfo's id, adiu the location service's, and the encoded diu is ciphered. */
@RouterService(interfaces = DeviceIdService.class, singleton = true)
public class DeviceIdServiceImpl implements DeviceIdService {
    @Override
    public String getDiu() {
        return DeviceInfo.getDeviceId(AMapAppGlobal.getApplication());
    }

    @Override
    public String getAdiu() {
        return ServiceLocator.get(LocationService.class).getAdiu();
    }

    @Override
    public String getEncodedDiu() {
        return ServiceLocator.get(CryptoService.class).encrypt(getDiu());
    }
}
