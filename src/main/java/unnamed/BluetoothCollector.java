/*
 * Runs classic discovery in a loop while active: the receiver records each found device and
 * restarts discovery when a run finishes. Broadcasts arrive on the collector's handler, so add and
 * discover run on its looper.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 9: classic Bluetooth devices found by discovery, each with its RSSI and address. A new
 * discovery starts whenever one finishes.
 */
public class BluetoothCollector extends BaseCollector {
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MIN_VALUE (-32768) is stored as the code when the broadcast carries no
                // RSSI.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (device != null) {
                    add(rssi, null, device.getAddress());
                }
            } else if (active) {
                discover();
            }
        }
    };

    public BluetoothCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    public BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    public void discover() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.startDiscovery();
        }
    }

    @Override
    public void register() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before discovery starts, so the first results reach it.
        context.registerReceiver(receiver, filter, null, handler);
        discover();
    }

    @Override
    public void unregister() {
        context.unregisterReceiver(receiver);
        BluetoothAdapter adapter = adapter();
        // Discovery is cancelled only while the adapter is on; the receiver is removed either way.
        if (adapter != null && adapter.isEnabled()) {
            adapter.cancelDiscovery();
        }
    }
}
