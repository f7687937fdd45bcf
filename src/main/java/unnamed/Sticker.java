package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "SameParameterValue"})
public abstract class Sticker {

    private final float[] originalPoints = new float[4 * 2];
    private final float[] mappedPoints = new float[4 * 2];
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF boundRect = new RectF();
    private final float[] touchPoint = new float[2];
    private final float[] mappedBounds = new float[4 * 2];
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    @NonNull public abstract Drawable getDrawable();

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    /**
     * flip sticker horizontally.
     *
     * @param flippedHorizontally flippedHorizontally {@code true} if you want to flip
     * @return this sticker
     */
    @NonNull public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        // In this class the flags only change the corner order in getBoundPoints; the matrix is
        // unchanged.
        this.flippedHorizontally = flippedHorizontally;

        return this;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    /**
     * flip sticker vertically.
     *
     * @param flippedVertically flippedVertically {@code true} if you want to flip
     * @return this sticker
     */
    @NonNull public Sticker setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;

        return this;
    }

    @NonNull public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(@Nullable Matrix matrix) {
        // Copies the values into this sticker's own matrix. A null argument resets it to identity.
        this.matrix.set(matrix);

        return this;
    }

    /**
     * Order of points when not flipped: top left(x1, y1), top right(x2, y2), bottom left(x3, y3),
     * bottom right(x4, y4); flipping swaps them accordingly.
     * @param dst {@link float[8]}
     */
    @SuppressWarnings("JavadocReference")
    public void getBoundPoints(@NonNull float[] dst) {
        // A horizontal flip swaps left and right x values, and a vertical flip swaps top and
        // bottom. For example, with a horizontal flip the first point is (w,0).
        if (flippedHorizontally) {
            if (flippedVertically) {
                dst[0] = getWidth();
                dst[1] = getHeight();
                dst[2] = 0;
                dst[3] = getHeight();
                dst[4] = getWidth();
                dst[5] = 0;
                dst[6] = 0;
                dst[7] = 0;
            } else {
                dst[0] = getWidth();
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = 0;
                dst[4] = getWidth();
                dst[5] = getHeight();
                dst[6] = 0;
                dst[7] = getHeight();
            }
        } else if (flippedVertically) {
            dst[0] = 0;
            dst[1] = getHeight();
            dst[2] = getWidth();
            dst[3] = getHeight();
            dst[4] = 0;
            dst[5] = 0;
            dst[6] = getWidth();
            dst[7] = 0;
        } else {
        /*
         * (0,0) +–––––+ (w,0)
         * | |
         * (0,h) +–––––+ (w,h)
         */
            dst[0] = 0;
            dst[1] = 0;
            dst[2] = getWidth();
            dst[3] = 0;
            dst[4] = 0;
            dst[5] = getHeight();
            dst[6] = getWidth();
            dst[7] = getHeight();
        }
    }

    /**
     * map the given points by the current {@link Sticker#matrix} value.
     *
     * @param dst the resulting points.
     * @param src the input points.
     */
    @SuppressWarnings("WeakerAccess")
    public void mapPoints(@NonNull float[] dst, @NonNull float[] src) {
        // Maps src.length / 2 points, so dst must be at least as long as src.
        matrix.mapPoints(dst, src);
    }

    /**
     * get the center point of the {@link Sticker} in its own, unmapped coordinates.
     */
    public void getCenter(@NonNull PointF dst) {
        // Unmapped local coordinates. A 350x350 sticker gives (175,175).
        dst.set(getWidth() * 1.0f / 2, getHeight() * 1.0f / 2);
    }

    /**
     * same is per {@link Sticker#getCenter(PointF)} but it calculate the mapped value.
     *
     * @param dst     the result center.
     * @param points  an empty {@link float[8]} to use in mapping.
     * @param mapping an empty {@link float[2]} to use in mapping.
     * @see Sticker#getCenter(PointF)
     */
    public void mapCenter(@NonNull PointF dst, @NonNull float[] points, @NonNull float[] mapping) {
        // mapping is the source and points the destination. The mapped center ends up in
        // points[0..1].
        getCenter(dst);
        mapping[0] = dst.x;
        mapping[1] = dst.y;
        mapPoints(points, mapping);
        dst.set(points[0], points[1]);
    }

    /**
     * get the current angle of the sticker using the {@link Sticker#matrix} value, remember that
     * images perspective can affect this calculation.
     *
     * @return the current sticker angle in degrees.
     */
    public float getCurrentAngle() {
        return getMatrixAngle(matrix);
    }

    /**
     * same as {@link Sticker#getCurrentAngle()} but it works on the given matrix value instead.
     * @param matrix the matrix to extract the angle form
     * @return the current sticker angle
     * @see {@link Sticker#getCurrentAngle()}.
     */
    public float getMatrixAngle(@NonNull Matrix matrix) {
        // Scale cancels out. A pure 90 degree rotation has MSCALE_X 0 and MSKEW_X -s, giving
        // -atan2(-s,0) = 90.
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
                getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    /**
     * get any matrix value by the given index.
     *
     * @param matrix     the matrix to extract from.
     * @param valueIndex the value index as per {@link Matrix#getValues(float[])}.
     * @return the float value.
     * @see {@link Matrix#getValues(float[])}.
     */
    public float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
        // Fills the shared matrixValues array on every call.
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * determine if the touch event is inside the sticker image.
     *
     * @return {@code true} if the point is inside, {@code false} otherwise.
     */
    @SuppressWarnings("PointlessBooleanExpression")
    public boolean contains(@NonNull float[] point) {
        // Rotates the mapped corners and the touch point back by the current angle, so the bounds
        // become an axis-aligned box. Skew or perspective in the matrix makes the result
        // approximate.
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getCurrentAngle());
        getBoundPoints(originalPoints);
        mapPoints(mappedPoints, originalPoints);
        tempMatrix.mapPoints(mappedBounds, mappedPoints);
        tempMatrix.mapPoints(touchPoint, point);
        // Builds boundRect from the un-rotated corners before the containment test.
        RectUtils.pointsToRect(boundRect, mappedBounds);

        return boundRect.contains(touchPoint[0], touchPoint[1]);
    }
}
