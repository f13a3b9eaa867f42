/*
 * Converts, rotates, mirrors and watermarks raw YUV 4:2:0 frames held in byte arrays. The methods
 * share the layout getYuvBufferSize describes: a width*height luma plane followed by
 * width*height/2 chroma bytes, with even width and height. Watermarks are made by getYUVByBitmap,
 * whose zero luma marks transparent pixels, and are then stamped into an NV21 frame by
 * addWatermark or addWatermark2. Callers supply dst arrays of that size; only getYUVByBitmap
 * allocates.
 */
package com.jaltatix.util;

import android.graphics.Bitmap;

/**
 * YUV 4:2:0 frame helpers. I420: Y, U, V planes. YV12: Y, V, U planes. NV21: Y plane then
 * interleaved V/U. NV12: Y plane then interleaved U/V.
 */
public class YuvUtils {

    public static int getYuvBufferSize(int width, int height) {
        // 640x480 gives 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        return width * height * 3 / 2;
    }

    public static void YUVNV21ToI420(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            // NV21 chroma pair i is V at ySize+2i and U at ySize+2i+1. U goes to the first
            // quarter-size plane, V to the second.
            dst[ySize + i] = src[ySize + i * 2 + 1];
            dst[ySize + quarter + i] = src[ySize + i * 2];
        }
    }

    public static void YUVNV21ToNV12(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            // Swapping each V/U pair gives the U/V order of NV12.
            dst[ySize + i * 2] = src[ySize + i * 2 + 1];
            dst[ySize + i * 2 + 1] = src[ySize + i * 2];
        }
    }

    public static void YUVYV12ToI420(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        // YV12 has V before U, so the two planes trade places; luma is copied unchanged.
        System.arraycopy(src, ySize + quarter, dst, ySize, quarter);
        System.arraycopy(src, ySize, dst, ySize + quarter, quarter);
    }

    public static void YUVYV12ToNV12(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            // U sits in the second YV12 plane and V in the first.
            dst[ySize + i * 2] = src[ySize + quarter + i];
            dst[ySize + i * 2 + 1] = src[ySize + i];
        }
    }

    /**
     * Rotates a planar frame clockwise by 90, 180 or 270 degrees into dst; for 90 and 270 dst is
     * height wide and width high.
     */
    public static void YUVI420Rotate(byte[] src, byte[] dst, int width, int height, int degree) {
        int ySize = width * height;
        int quarter = ySize / 4;
        rotatePlane(src, 0, dst, 0, width, height, degree);
        // Chroma planes are rotated with half the width and height, at the same offsets they have
        // in src.
        rotatePlane(src, ySize, dst, ySize, width / 2, height / 2, degree);
        rotatePlane(src, ySize + quarter, dst, ySize + quarter, width / 2, height / 2, degree);
    }

    private static void rotatePlane(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height,
                                    int degree) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int target;
                if (degree == 90) {
                    // dst is height wide here. With width 4 and height 2, the top-left pixel (0,0)
                    // lands at 0*2+1 = 1, the right end of the first dst row, as a clockwise turn
                    // needs.
                    target = x * height + (height - 1 - y);
                } else if (degree == 180) {
                    target = (height - 1 - y) * width + (width - 1 - x);
                } else if (degree == 270) {
                    // With width 4 and height 2, (0,0) lands at 3*2+0 = 6, the start of the last
                    // dst row.
                    target = (width - 1 - x) * height + y;
                } else {
                    // Any other degree copies the plane unchanged.
                    target = y * width + x;
                }
                dst[dstOffset + target] = src[srcOffset + y * width + x];
            }
        }
    }

    /**
     * Mirrors an NV21 frame left to right in place; V/U pairs stay in order.
     */
    public static void YUVNV21Mirror(byte[] data, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int left = 0, right = width - 1; left < right; left++, right--) {
                byte tmp = data[row + left];
                data[row + left] = data[row + right];
                data[row + right] = tmp;
            }
        }
        int uvStart = width * height;
        // Each chroma row is width bytes, so it holds width/2 V/U pairs. Width 4 gives pairs 0 and
        // 1, which swap as whole pairs.
        int pairs = width / 2;
        for (int y = 0; y < height / 2; y++) {
            int row = uvStart + y * width;
            for (int left = 0, right = pairs - 1; left < right; left++, right--) {
                int l = row + left * 2;
                int r = row + right * 2;
                byte v = data[l];
                byte u = data[l + 1];
                data[l] = data[r];
                data[l + 1] = data[r + 1];
                data[r] = v;
                data[r + 1] = u;
            }
        }
    }

    /**
     * NV21 of the bitmap (BT.601). Fully transparent pixels get Y 0, which the watermark
     * overlays skip; drawn pixels get Y of at least 1.
     */
    public static byte[] getYUVByBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[getYuvBufferSize(width, height)];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = argb[j * width + i];
                int a = (pixel >>> 24) & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                // BT.601 studio range: black gives 16 and white 235, so any pixel with some alpha
                // gets luma well above 0.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) (a == 0 ? 0 : clamp(y, 1, 255));
                // One V/U pair per 2x2 block, taken from its top-left pixel. The length check
                // stops writes past the end when the bitmap has odd dimensions.
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // V is written before U, the NV21 order.
                    yuv[uvIndex++] = (byte) clamp(v, 0, 255);
                    yuv[uvIndex++] = (byte) clamp(u, 0, 255);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Copies the watermark's drawn luma (Y not 0) into the frame at (x, y); chroma is left as is,
     * which suits white text.
     */
    public static void addWatermark(byte[] frame, int frameWidth, byte[] watermark, int watermarkWidth,
                                    int watermarkHeight, int x, int y) {
        for (int j = 0; j < watermarkHeight; j++) {
            int frameRow = (y + j) * frameWidth + x;
            int markRow = j * watermarkWidth;
            // Columns past the right edge of the frame are clipped.
            for (int i = 0; i < watermarkWidth && x + i < frameWidth; i++) {
                byte value = watermark[markRow + i];
                // Zero luma is a transparent watermark pixel, so the frame shows through there.
                if (value != 0 && frameRow + i >= 0 && frameRow + i < frame.length) {
                    frame[frameRow + i] = value;
                }
            }
        }
    }

    /**
     * Like addWatermark, and also copies the watermark's V/U of drawn pixels into the NV21
     * frame's chroma plane, so coloured text keeps its colour.
     */
    public static void addWatermark2(byte[] frame, int frameWidth, int frameHeight, byte[] watermark,
                                     int watermarkWidth, int watermarkHeight, int x, int y) {
        addWatermark(frame, frameWidth, watermark, watermarkWidth, watermarkHeight, x, y);
        int frameUv = frameWidth * frameHeight;
        int markUv = watermarkWidth * watermarkHeight;
        for (int j = 0; j < watermarkHeight / 2; j++) {
            // This is the chroma row for luma row y+2j, starting at pair x/2. An odd x rounds
            // down, so x = 5 starts at byte 4 of the row.
            int frameRow = frameUv + (y / 2 + j) * frameWidth + (x / 2) * 2;
            int markRow = markUv + j * watermarkWidth;
            for (int i = 0; i < watermarkWidth / 2 && x / 2 + i < frameWidth / 2; i++) {
                // The top-left luma of the block is the pixel its chroma was taken from, so
                // transparent blocks keep the frame's colour.
                if (watermark[(j * 2) * watermarkWidth + i * 2] == 0) {
                    continue;
                }
                int target = frameRow + i * 2;
                if (target >= frameUv && target + 1 < frame.length) {
                    // Both arrays are NV21, so the V/U pair is copied in order.
                    frame[target] = watermark[markRow + i * 2];
                    frame[target + 1] = watermark[markRow + i * 2 + 1];
                }
            }
        }
    }
}
