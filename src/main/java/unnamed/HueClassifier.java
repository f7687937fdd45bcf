/*
 * Maps a hue to the first ColorGroup, in enum declaration order, whose containsHue accepts it; if
 * none does, it throws NullPointerException.
 */
package unnamed;

import android.support.annotation.NonNull;

class HueClassifier {

    @NonNull
    public ColorGroup classify(final float hue) {
        for (ColorGroup enumColor : ColorGroup.values()) {
            // The hue is truncated first, so 179.5 is tested as 179.
            if (enumColor.containsHue((int) hue)) {
                return enumColor;
            }
        }
        throw new NullPointerException("Could not classify hue into Color Group!");
    }
}
