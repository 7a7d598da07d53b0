package unnamed;

import android.location.Location;

import androidx.annotation.Nullable;

/**
 * The latest fix held by the location service; the fix is null until there is one.
 */
public class LocationResult {
    public final Location lastLocation;

    public LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    @Nullable
    public Location getLastLocation() {
        return lastLocation;
    }
}
