/*
 * Scans for Bluetooth LE advertisements while active and turns each iBeacon one into a sample: the
 * code is the RSSI and the text is UUID, major and minor. Scan results are moved to the
 * collector's looper before parsing, so add runs there. register and unregister look up the
 * scanner afresh through scanner() each time.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanRecord;
import android.content.Context;

import com.amap.location.support.handler.AmapLooper;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Type 5: iBeacons seen by a Bluetooth LE scan, each with its RSSI and "uuid,major,minor".
 */
public class BeaconCollector extends BaseCollector {
    /** Company id of the iBeacon format in the manufacturer data. */
    public static final int IBEACON_COMPANY = 0x004C;

    /**
     * Posting moves parsing and add onto the collector's looper, whatever thread the scan delivers
     * on.
     */
    public final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(() -> onBeacon(result));
        }
    };

    public BeaconCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    public BluetoothLeScanner scanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // Null when there is no Bluetooth service or adapter, or when it is off; register and
        // unregister then skip the scan.
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    @Override
    public void register() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.startScan(callback);
        }
    }

    @Override
    public void unregister() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.stopScan(callback);
        }
    }

    /** iBeacon data: 0x02 0x15, a 16-byte UUID, major and minor (2 bytes each), TX power. */
    public void onBeacon(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record != null ? record.getManufacturerSpecificData(IBEACON_COMPANY) : null;
        // 23 bytes: 2 prefix + 16 UUID + 2 major + 2 minor + 1 TX power. Shorter data, or data
        // with another prefix, is not an iBeacon.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        // The buffer starts at byte 2 and covers the UUID, major and minor (20 bytes), read
        // big-endian; TX power is not read.
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
        // %016x zero-pads each half, giving 32 hex digits without dashes.
        String uuid = String.format(Locale.US, "%016x%016x", buffer.getLong(), buffer.getLong());
        // & 0xFFFF reads each field unsigned: bytes FF FE give 65534, not -2.
        add(result.getRssi(), null, uuid + "," + (buffer.getShort() & 0xFFFF) + "," + (buffer.getShort() & 0xFFFF));
    }
}
