/*
 * Builds a 100-step hue wheel of colors at full saturation and full value, each tagged with a
 * ColorGroup by HueClassifier, and hands them out by index.
 */
package unnamed;

import android.graphics.Color;

public class ColorPalette {
    /**
     * Static, so every instance shares one array and each constructor fills it again.
     */
    private final static ColorSwatch[] swatches = new ColorSwatch[100];

    public ColorPalette() {
        this(new HueClassifier());
    }

    private ColorPalette(final HueClassifier hueClassifier) {
        for (int i = 0; i < swatches.length; i++) {
            swatches[i] = createSwatch(i, swatches.length, hueClassifier);
        }
    }

    private ColorSwatch createSwatch(int index, int segments, final HueClassifier hueClassifier) {
        // Each step is 3.59 degrees. Index 50 gives hue 179.5 and index 99 gives 355.41, so hue
        // stays below 359.
        final float hue = ((float) index) * (359f / (float) segments);
        final float saturation = 1f;
        final float value = 1f;
        final int hsvColor = Color.HSVToColor(new float[]{hue, saturation, value});
        final ColorGroup group = hueClassifier.classify(hue);
        return new ColorSwatch(hsvColor, group);
    }

    public int size() {
        return swatches.length;
    }

    public ColorSwatch getSwatch(int position) {
        return swatches[position];
    }
}
