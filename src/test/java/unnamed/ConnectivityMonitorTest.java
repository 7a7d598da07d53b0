/*
 * Checks the connectivity monitor factory and the monitor it builds. Without ACCESS_NETWORK_STATE
 * the factory returns a NullConnectivityMonitor; once the permission is granted it returns a
 * DefaultConnectivityMonitor, which registers exactly one network callback on onStart and removes
 * it on onStop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {
    @Test
    public void monitorIsChosenByPermissionAndReportsChanges() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> changes = new ArrayList<>();
        DefaultConnectivityMonitorFactory factory = new DefaultConnectivityMonitorFactory();
        assertTrue(factory.build(app, changes::add) instanceof NullConnectivityMonitor);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityMonitor monitor = factory.build(app, changes::add);
        assertTrue(monitor instanceof DefaultConnectivityMonitor);
        monitor.onStart();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadowOf(manager).getNetworkCallbacks());
        assertEquals(1, callbacks.size());
        // Calling the captured callback directly simulates losing and regaining the network; the
        // listener receives false then true in that order.
        callbacks.get(0).onLost(manager.getActiveNetwork());
        callbacks.get(0).onAvailable(manager.getActiveNetwork());
        assertEquals(List.of(false, true), changes);

        // After onStop no callbacks remain registered with the shadow manager.
        monitor.onStop();
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }
}
