// Stand-in for the android-serialport library (its JNI part is not available here). The port
// node is opened as a plain file, without line settings: an absent node throws the IOException,
// a node that cannot be read and written the SecurityException, as the library does.
package com.aill.androidserialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SerialPort {
    private static String suPath = "/system/bin/su";
    private final FileInputStream inputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.exists()) {
            throw new IOException("no serial port " + device.getAbsolutePath());
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no access to " + device.getAbsolutePath());
        }
        inputStream = new FileInputStream(device);
    }

    public static void setSuPath(String path) {
        suPath = path;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
