package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A Bluetooth LE PTT button near the device, played through Robolectric's Bluetooth shadows: it
 * advertises to the running scans, accepts a connection, offers its key service and notifies its
 * key codes to a subscriber. The device has Bluetooth LE, switched on, and the app may use it.
 */
final class BleButton {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID KEY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(KEY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGatt gatt;

    BleButton(String address, String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter()).setEnabled(true);
        device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        key.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(key);
    }

    static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** Every scan running now sees the button's advertisement. */
    void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks().toArray(new BluetoothAdapter.LeScanCallback[0])) {
            callback.onLeScan(device, -60, new byte[0]);
        }
        Host.idle(100);
    }

    /** Takes the connection the app opened to this button (found by address): the link comes up. */
    void acceptConnection(BluetoothDevice connecting) {
        List<BluetoothGatt> gatts = shadowOf(connecting).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        Host.idle(100);
    }

    /** The link drops (out of range, battery out). */
    void dropConnection() {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        Host.idle(100);
    }

    boolean subscribed() {
        BluetoothGattDescriptor config = key.getDescriptor(CONFIG);
        return config.getValue() != null && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** The button notifies a key code to its subscriber. */
    void send(int code) {
        if (!subscribed()) {
            throw new IllegalStateException("nobody subscribed to the key");
        }
        key.setValue(new byte[]{(byte) code});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
        Host.idle(100);
    }
}
