/*
 * Checks Sticker's geometry on a red ColorDrawable sticker that the asserts treat as 350x350: the
 * corner order that getBoundPoints gives under each flip, contains() under a 45-degree rotation,
 * and angle reading from a matrix.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The geometry that StickerView rests on, for a 350x350 sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private final Sticker sticker = new BitmapSticker(new ColorDrawable(Color.RED));

    /**
     * Points come as x,y pairs for top-left, top-right, bottom-left and bottom-right; a horizontal
     * flip swaps left and right, a vertical flip swaps top and bottom.
     */
    private float[] boundPoints(boolean horizontally, boolean vertically) {
        float[] points = new float[8];
        sticker.setFlippedHorizontally(horizontally).setFlippedVertically(vertically).getBoundPoints(points);
        return points;
    }

    @Test
    public void boundPointsContainsAndAngle() {
        assertArrayEquals(new float[]{0, 0, 350, 0, 0, 350, 350, 350}, boundPoints(false, false), 0);
        assertArrayEquals(new float[]{350, 0, 0, 0, 350, 350, 0, 350}, boundPoints(true, false), 0);
        assertArrayEquals(new float[]{0, 350, 350, 350, 0, 0, 350, 0}, boundPoints(false, true), 0);
        assertArrayEquals(new float[]{350, 350, 0, 350, 350, 0, 0, 0}, boundPoints(true, true), 0);
        // Flips are undone so the rotation checks below use the unflipped sticker.
        sticker.setFlippedHorizontally(false).setFlippedVertically(false);

        // Turned 45 degrees about its centre: the corners' box holds (20, 20), the sticker not.
        Matrix matrix = new Matrix();
        matrix.setRotate(45, 175, 175);
        sticker.setMatrix(matrix);
        assertEquals(45, sticker.getCurrentAngle(), 0.01);
        assertTrue(sticker.contains(new float[]{175, 175}));
        // Turned 45 degrees, the top corner reaches 175 - 175 * 1.414, about -72.5, so (175, -60)
        // is inside.
        assertTrue(sticker.contains(new float[]{175, -60}));
        assertFalse(sticker.contains(new float[]{20, 20}));

        matrix.setScale(2, 2);
        // Scaling by 2 first shows that the measured angle ignores scale.
        matrix.postRotate(-120);
        assertEquals(-120, sticker.getMatrixAngle(matrix), 0.01);
    }
}
