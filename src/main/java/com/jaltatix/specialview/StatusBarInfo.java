package com.jaltatix.specialview;

/**
 * Device status shown by the special status bars: charging, battery level 0..5 and signal level 0..4.
 */
public class StatusBarInfo {
    private static boolean isCharging;
    private static int batteryLevel;
    private static int signalLevel;

    public static boolean isIsCharging() {
        return isCharging;
    }

    public static void setIsCharging(boolean charging) {
        isCharging = charging;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Takes the battery percent 0..100 and keeps it as a level 0..5 (20 % a step).
     */
    public static void setBatteryLevel(int percent) {
        batteryLevel = Math.max(0, Math.min(100, percent)) / 20;
    }

    public static int getSignalLevel() {
        return signalLevel;
    }

    public static void setSignalLevel(int level) {
        signalLevel = level;
    }
}
