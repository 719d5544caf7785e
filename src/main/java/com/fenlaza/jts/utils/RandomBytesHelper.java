/*
 * Returns four bytes: three random values converted by BleUtils.toByteValue, followed by zero.
 */
package com.fenlaza.jts.utils;

public class RandomBytesHelper {
    public static byte[] randomBytes() {
        // Math.random is below 1, so after the int cast each value lies in 0 to 254, and 255 never
        // occurs.
        double red = Math.random() * 255;
        double green = Math.random() * 255;
        double blue = Math.random() * 255;
        return new byte[]{
                BleUtils.toByteValue((int) (red)),
                BleUtils.toByteValue((int) (green)),
                BleUtils.toByteValue((int) (blue)),
                0x00
        };
    }
}
