package com.jaltatix.util;

import android.graphics.Paint;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Log.e(TAG, "sleep:" + e.getMessage());
        }
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    public static String getTimeString(String format, Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * The local offset from UTC in whole hours, daylight saving included (e.g. 8 for Beijing).
     */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static boolean makeDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * Writes data to path (creating missing parent directories), appending when append is set.
     */
    public static boolean writeFile(String path, byte[] data, boolean append) {
        FileOutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(path, append);
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile:" + path + ":" + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "writeFile:" + e.getMessage());
                }
            }
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] File2Bytes(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "File2Bytes:" + path + ":" + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "File2Bytes:" + e.getMessage());
                }
            }
        }
    }

    /**
     * The file as UTF-8 text, or null when it does not exist or cannot be read.
     */
    public static String readFileContent(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        byte[] bytes = File2Bytes(path);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Adds every file below dirPath, subdirectories included, to files.
     */
    public static void getFiles(String dirPath, ArrayList<File> files) {
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                getFiles(child.getAbsolutePath(), files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * Every file below path, subdirectories included, in the order SortFiles gives.
     */
    public static List<File> getFileSort(String path, int order) {
        ArrayList<File> files = new ArrayList<File>();
        getFiles(path, files);
        SortFiles(files, order);
        return files;
    }

    /**
     * By time of last change: newest first for order 1, oldest first otherwise.
     */
    public static void SortFiles(ArrayList<File> files, final int order) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                int result = Long.compare(f1.lastModified(), f2.lastModified());
                return order == 1 ? -result : result;
            }
        });
    }

    /**
     * The name without its extension (up to the last dot); a name without a dot as it is.
     */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > -1 ? fileName.substring(0, dot) : fileName;
    }

    public static long[] ArrayListToArray(ArrayList<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Scales 16-bit little-endian PCM in place by gain, clipping to the short range.
     */
    public static void raisePCM(byte[] pcm, float gain) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            int value = (int) (sample * gain);
            if (value > Short.MAX_VALUE) {
                value = Short.MAX_VALUE;
            } else if (value < Short.MIN_VALUE) {
                value = Short.MIN_VALUE;
            }
            pcm[i] = (byte) value;
            pcm[i + 1] = (byte) (value >> 8);
        }
    }

    /**
     * Width in pixels of the widest line, rounded up.
     */
    public static int getMaxWidth(String[] lines, Paint paint) {
        float max = 0;
        for (String line : lines) {
            if (line != null) {
                max = Math.max(max, paint.measureText(line));
            }
        }
        return (int) Math.ceil(max);
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            clazz.getField(fieldName);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Whether a class of that name can be loaded (a vendor SDK is present).
     */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private interface SizeReader<T> {
        int width(T size);

        int height(T size);
    }

    /**
     * Sizes whose resolution lies in [preferredResolution, maxSize) come first, then the rest;
     * within each part lower resolutions come first and, at equal resolution, the larger area
     * (e.g. 1280x720 before 960x720). The list is sorted in place and returned.
     */
    private static <T> List<T> sortSizes(List<T> sizes, final int preferredResolution, final int maxSize,
                                         final SizeReader<T> reader) {
        if (sizes == null) {
            return null;
        }
        Collections.sort(sizes, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                int resolutionA = AndroidUtil.getVideoResolution(reader.width(a), reader.height(a));
                int resolutionB = AndroidUtil.getVideoResolution(reader.width(b), reader.height(b));
                boolean inA = resolutionA >= preferredResolution && resolutionA < maxSize;
                boolean inB = resolutionB >= preferredResolution && resolutionB < maxSize;
                if (inA != inB) {
                    return inA ? -1 : 1;
                }
                if (resolutionA != resolutionB) {
                    return resolutionA < resolutionB ? -1 : 1;
                }
                long areaA = (long) reader.width(a) * reader.height(a);
                long areaB = (long) reader.width(b) * reader.height(b);
                return Long.compare(areaB, areaA);
            }
        });
        return sizes;
    }

    public static List<Camera.Size> sortPreviewSize(List<Camera.Size> sizes, int preferredResolution, int maxSize,
                                                    int orientation) {
        return sortSizes(sizes, preferredResolution, maxSize, new SizeReader<Camera.Size>() {
            @Override
            public int width(Camera.Size size) {
                return size.width;
            }

            @Override
            public int height(Camera.Size size) {
                return size.height;
            }
        });
    }

    public static List<com.serenegiant.usb.Size> sortUvcPreviewSize(List<com.serenegiant.usb.Size> sizes,
                                                                    int preferredResolution, int maxSize, int orientation) {
        return sortSizes(sizes, preferredResolution, maxSize, new SizeReader<com.serenegiant.usb.Size>() {
            @Override
            public int width(com.serenegiant.usb.Size size) {
                return size.width;
            }

            @Override
            public int height(com.serenegiant.usb.Size size) {
                return size.height;
            }
        });
    }

    public static List<com.llvision.glass3.library.camera.entity.Size> sortLLVisionPreviewSize(
            List<com.llvision.glass3.library.camera.entity.Size> sizes, int preferredResolution, int maxSize,
            int orientation) {
        return sortSizes(sizes, preferredResolution, maxSize,
                new SizeReader<com.llvision.glass3.library.camera.entity.Size>() {
                    @Override
                    public int width(com.llvision.glass3.library.camera.entity.Size size) {
                        return size.width;
                    }

                    @Override
                    public int height(com.llvision.glass3.library.camera.entity.Size size) {
                        return size.height;
                    }
                });
    }

    /**
     * Picture sizes by pixel count, smallest first, so the first size above a pixel threshold is
     * the closest one.
     */
    public static void sortPictureSize(List<Camera.Size> sizes, int orientation) {
        if (sizes == null) {
            return;
        }
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Long.compare((long) a.width * a.height, (long) b.width * b.height);
            }
        });
    }
}
