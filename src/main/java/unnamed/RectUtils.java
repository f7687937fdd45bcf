package unnamed;

import android.graphics.RectF;

public class RectUtils {

    /**
     * Sets r to the bounds of the points, given as x, y pairs.
     */
    public static void pointsToRect(RectF r, float[] points) {
        // Needs at least one x, y pair; a lone trailing value is ignored.
        r.set(points[0], points[1], points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            r.union(points[i], points[i + 1]);
        }
    }
}
