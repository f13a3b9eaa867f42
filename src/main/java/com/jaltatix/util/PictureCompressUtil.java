/*
 * Shrinks a picture file under a size limit by re-encoding it as JPEG at falling quality, and
 * writes the first result that fits.
 */
package com.jaltatix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureCompressUtil {
    private static final String TAG = PictureCompressUtil.class.getSimpleName();

    /**
     * Re-encodes srcPath as JPEG into outPath, lowering the quality in steps of 10 until it is at
     * most maxSizeKB (or quality 10 is reached). deleteSrc removes the source afterwards.
     */
    public static void compressByQuality(String srcPath, String outPath, int maxSizeKB, boolean deleteSrc)
            throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            // An unreadable or non-image source fails here, before anything is written or deleted.
            throw new IOException("cannot decode " + srcPath);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // The size is in whole KB, so 100.9 KB passes a 100 KB limit. There are at most ten
        // encodes (100 down to 10), and the last one is kept even if it is still too large.
        while (stream.size() / 1024 > maxSizeKB && quality > 10) {
            quality -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        bitmap.recycle();
        Log.i(TAG, "compressByQuality quality:" + quality + " size:" + stream.size());

        FileOutputStream out = new FileOutputStream(outPath);
        try {
            stream.writeTo(out);
        } finally {
            out.close();
        }
        if (deleteSrc) {
            // Runs only after the output file was written and closed; the result of delete is not
            // checked.
            new File(srcPath).delete();
        }
    }
}
