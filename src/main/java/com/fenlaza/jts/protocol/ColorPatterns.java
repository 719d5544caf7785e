package com.fenlaza.jts.protocol;

import java.util.ArrayList;

/**
 * The seven-colour loop as 4-byte frames r, g, b, 0, built on first use and dropped by clear().
 * The shake loop steps through it and the music flicker picks random entries.
 */
public final class ColorPatterns {
    // red, orange (sent as ColorHandler sends orange), yellow, green, cyan, blue, purple
    private static final int[][] RGB = {{255, 0, 0}, {255, 10, 0}, {255, 255, 0}, {0, 255, 0},
            {0, 255, 255}, {0, 0, 255}, {128, 0, 255}};
    /**
     * Built under the class lock on first use; clear() only drops it, and the next getPattern
     * rebuilds it.
     */
    private static ArrayList<byte[]> patterns = null;

    /**
     * A copy of frame index, or null when index is out of range; callers may change the copy.
     */
    public static synchronized byte[] getPattern(int index) {
        if (patterns == null) {
            patterns = new ArrayList<byte[]>();
            for (int[] c : RGB) {
                // 255 cast to byte is -1; the frame keeps the bits 0xFF.
                patterns.add(new byte[]{(byte) c[0], (byte) c[1], (byte) c[2], 0});
            }
        }
        return index >= 0 && index < patterns.size() ? patterns.get(index).clone() : null;
    }

    /**
     * Reads RGB directly, so it needs no lock and does not build the cache.
     */
    public static int getCount() {
        return RGB.length;
    }

    public static synchronized void clear() {
        patterns = null;
    }

    private ColorPatterns() {
    }
}
