package com.fenlaza.jts.protocol;

import android.graphics.Color;

/**
 * Colours of the eight preset items on the colour screen.
 */
public final class ColorTable {
    private static final int[] COLORS = {Color.RED, Color.rgb(255, 128, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.rgb(128, 0, 255), Color.WHITE};

    public static int colorAt(int index) {
        // index must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
        return COLORS[index];
    }

    private ColorTable() {
    }
}
