/*
 * Pairs a packed ARGB color with its ColorGroup. toString prints the color as a hex RGB string.
 */
package unnamed;

import android.support.annotation.NonNull;

public class ColorSwatch {

    private final int color;
    @NonNull private final ColorGroup group;

    public ColorSwatch(int color, @NonNull ColorGroup group) {
        this.color = color;
        this.group = group;
    }

    public int getColor() {
        return color;
    }

    @Override public String toString() {
        // Masking drops the alpha byte, so 0xFFFF0000 prints as #FF0000.
        return String.format("#%06X", (0xFFFFFF & color));
    }
}
