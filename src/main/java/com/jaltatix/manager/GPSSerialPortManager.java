/*
 * Reads position sentences from a serial port and forwards a decoded fix to PocService.realSetGps.
 * The constructor opens the port, and readSerialPort reopens it lazily if that first attempt
 * failed. Each readSerialPort call drains the bytes that are available and carries any unfinished
 * line over in pending. It scans only complete lines, looking for a $BDGGA sentence with a nonzero
 * fix quality and a $BDRMC sentence with status A. isValid treats the source as live only while
 * the port is open and the last read that had data is under 60 seconds old.
 */
package com.jaltatix.manager;

import com.aill.androidserialport.SerialPort;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.InputStream;

public class GPSSerialPortManager {
    private static final String TAG = GPSSerialPortManager.class.getSimpleName();
    private File device;
    private int baudrate;
    private SerialPort serialPort;
    /**
     * Set at the end of each read that had data and threw nothing; isValid compares it against the
     * clock.
     */
    private long lastReadTime;
    /**
     * The start of a sentence whose end has not been read yet.
     */
    private String pending = "";
    private PocService service;

    public GPSSerialPortManager(PocService service, File device, int baudrate) {
        this.service = service;
        this.device = device;
        this.baudrate = baudrate;
        openSerialPort();
    }

    public void openSerialPort() {
        try {
            serialPort = new SerialPort(device, baudrate, 0);
            Log.i(TAG, "serialPort:" + serialPort);
        } catch (Exception e) {
            Log.i(TAG, "openSerialPort:" + e.getMessage());
        }
    }

    public void readSerialPort() {
        if (serialPort == null) {
            openSerialPort();
        }
        if (serialPort != null) {
            try {
                InputStream inputStream = serialPort.getInputStream();
                Log.i(TAG, "readSerialPort:" + inputStream.available());
                // With nothing buffered the method returns before lastReadTime is touched, so a
                // silent port lets isValid turn false after 60 seconds.
                if (inputStream.available() <= 0) {
                    return;
                }
                byte[] buffer = new byte[inputStream.available()];
                // read may return fewer bytes than available reported, so only the first size
                // bytes are decoded.
                int size = inputStream.read(buffer);
                // Only whole lines are parsed; a sentence cut off by the end of the read waits for
                // the rest of it in the next read.
                String data = pending + new String(buffer, 0, size, "UTF-8");
                // end is just past the last newline, or 0 when there is none; for data A\r\nB, end
                // is 3, so A is parsed and B is kept in pending.
                int end = data.lastIndexOf('\n') + 1;
                pending = data.substring(end);
                String[] datas = data.substring(0, end).split("\\r?\\n");
                String GGAData = null;
                String RMCData = null;
                // A later matching sentence overwrites an earlier one, so the last usable GGA and
                // RMC in this read are the ones used.
                for (String item : datas) {
                    Log.i(TAG, "readSerialPort:" + item);
                    if (item.startsWith("$BDGGA")) {
                        String[] items = item.split(",");
                        // Field 6 is the GGA fix quality, and 0 means no fix. A non-numeric field
                        // throws, and the catch abandons the rest of the read.
                        if (Integer.valueOf(items[6]) != 0) {
                            GGAData = item;
                        }
                    } else if (item.startsWith("$BDRMC")) {
                        String[] items = item.split(",");
                        String locationStatus = items[2];
                        // Only RMC sentences with status "A" are kept.
                        if (locationStatus.equals("A")) {
                            RMCData = item;
                        }
                    }
                }
                if (GGAData != null) {
                    String[] items = GGAData.split(",");
                    Float latitude = Float.valueOf(items[2]);
                    Float longitude = Float.valueOf(items[4]);
                    String elevation = items[9];
                    // Converts ddmm.mmmm to decimal degrees: 3112.5 gives floor(31.125) = 31 plus
                    // 0.125 × 100 / 60 = 0.2083, so 31.2083; longitude is converted the same way.
                    latitude = (float) (Math.floor(latitude / 100) + (latitude / 100 - (int) (latitude / 100)) * 100 / 60F);
                    longitude = (float) (Math.floor(longitude / 100) + (longitude / 100 - (int) (longitude / 100)) * 100 / 60F);
                    // South and west are negative.
                    latitude = items[3].equals("S") ? -latitude : latitude;
                    longitude = items[5].equals("W") ? -longitude : longitude;
                    float azimuth = 0;
                    float speed = 0;
                    if (RMCData != null) {
                        items = RMCData.split(",");
                        // RMC field 7 is speed in knots, and ×1.852 gives km/h. Without an
                        // accepted RMC line, speed and azimuth stay 0; an empty course (standing
                        // still) leaves azimuth 0.
                        speed = Float.valueOf(items[7]) * 1.852F;
                        if (!items[8].isEmpty()) {
                            azimuth = Float.valueOf(items[8]);
                        }
                    }
                    // Elevation is GGA field 9 parsed as a double; an empty field throws before
                    // realSetGps is reached.
                    service.realSetGps(latitude, longitude, azimuth, speed, Double.valueOf(elevation));
                }
                lastReadTime = System.currentTimeMillis();
            } catch (Exception e) {
                Log.i(TAG, "readSerialPort:" + e.getMessage());
            }
        }
    }

    public void writeSerialPort() {

    }

    public void setSuPath() {
        SerialPort.setSuPath("/system/xbin/su");
    }

    public boolean isValid() {
        // True only when the port is open and a read with data finished less than 60000 ms ago.
        boolean isValid = serialPort != null && System.currentTimeMillis() - lastReadTime < 60000;
        Log.i(TAG, "isValid:" + isValid);
        return isValid;
    }
}
