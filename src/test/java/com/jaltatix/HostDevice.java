package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.function.BooleanSupplier;

/** The device's part that Host leaves out: the system's alarms, the SIM, fixes, battery, mobile data. */
final class HostDevice {
    private HostDevice() {
    }

    /** The system fires the app's alarms when their time comes on the host's clock. */
    static void alarmsFire() {
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /** The phone's IMEI and SIM serial, readable with the phone permission. */
    static void sim(Host host, String imei, String iccid) {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(host.app.getSystemService(TelephonyManager.class));
        telephony.setImei(0, imei);
        telephony.setSimSerialNumber(iccid);
    }

    /** The provider (LocationManager.GPS_PROVIDER or NETWORK_PROVIDER) reports a fix now, heading east at 2.5 m/s, 12 m up. */
    static void fix(Host host, String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setBearing(90);
        location.setSpeed(2.5f);
        location.setAltitude(12);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(host.app.getSystemService(LocationManager.class)).simulateLocation(location);
        Host.idle(100);
    }

    static void battery(Host host, int percent) {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Host.idle(100);
    }

    /** The device moves to mobile data of that TelephonyManager.NETWORK_TYPE_*, and the system says so. */
    static void mobileData(Host host, int networkType) {
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, networkType, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
    }

    /** Lets the host's clock run until the app's own threads made the condition true (real-time timeout). */
    static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met after " + timeoutMillis + " ms");
            }
            Host.idle(50);
        }
    }
}
