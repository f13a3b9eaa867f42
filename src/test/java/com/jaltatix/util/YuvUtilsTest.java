/*
 * Checks YuvUtils' NV21 and YV12 conversions, rotations and mirroring on one 4x2 frame, small
 * enough to write out every output byte.
 */
package com.jaltatix.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class YuvUtilsTest {
    /**
     * A 4x2 NV21 frame: luma 0..7, one V/U pair per 2x2 block (V 10, 11; U 20, 21).
     */
    private static byte[] nv21() {
        return new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 11, 21};
    }

    @Test
    public void convertsRotatesAndMirrorsSmallFrame() {
        byte[] i420 = new byte[12];
        YuvUtils.YUVNV21ToI420(nv21(), i420, 4, 2);
        // I420 holds the U plane (20, 21) and then the V plane (10, 11), splitting NV21's V-first
        // pairs.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 10, 11}, i420);

        byte[] nv12 = new byte[12];
        YuvUtils.YUVNV21ToNV12(nv21(), nv12, 4, 2);
        // NV12 keeps the pairs interleaved, but with U first.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 10, 21, 11}, nv12);

        byte[] yv12 = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21};
        byte[] fromYv12 = new byte[12];
        YuvUtils.YUVYV12ToI420(yv12, fromYv12, 4, 2);
        // YV12 stores the V plane and then the U plane, so swapping the planes gives the same
        // I420.
        assertArrayEquals(i420, fromYv12);
        YuvUtils.YUVYV12ToNV12(yv12, fromYv12, 4, 2);
        assertArrayEquals(nv12, fromYv12);

        // Clockwise: the 2 rows of 4 become 4 rows of 2, the bottom row on the left.
        byte[] rotated = new byte[12];
        YuvUtils.YUVI420Rotate(i420, rotated, 4, 2, 90);
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 20, 21, 10, 11}, rotated);
        YuvUtils.YUVI420Rotate(i420, rotated, 4, 2, 180);
        // At 180 degrees each plane is reversed, so U goes from 20, 21 to 21, 20.
        assertArrayEquals(new byte[]{7, 6, 5, 4, 3, 2, 1, 0, 21, 20, 11, 10}, rotated);
        YuvUtils.YUVI420Rotate(i420, rotated, 4, 2, 270);
        // At 270 degrees the chroma row becomes a column read from its right end, so it reverses;
        // at 90 degrees it kept its order.
        assertArrayEquals(new byte[]{3, 7, 2, 6, 1, 5, 0, 4, 21, 20, 11, 10}, rotated);

        byte[] mirrored = nv21();
        YuvUtils.YUVNV21Mirror(mirrored, 4, 2);
        // Works in place: each luma row is reversed, and the V/U pairs swap places while each pair
        // stays V first.
        assertArrayEquals(new byte[]{3, 2, 1, 0, 7, 6, 5, 4, 11, 21, 10, 20}, mirrored);
    }
}
