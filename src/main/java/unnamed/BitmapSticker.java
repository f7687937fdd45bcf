/*
 * Draws a sticker of a fixed 350 by 350 size from a Drawable. draw applies the matrix held by
 * Sticker to the canvas and then paints the drawable into those fixed bounds, so moving, scaling
 * and rotating come only from that matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class BitmapSticker extends Sticker {

    private Drawable drawable;
    private Rect bounds;

    public BitmapSticker(Drawable drawable) {

        bounds = new Rect(0, 0, getWidth(), getHeight());
        this.drawable = drawable;
    }

    @NonNull @Override public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore keep the concatenated matrix from affecting anything drawn later on the
        // same canvas.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override public int getWidth() {
        return 350;
    }

    @Override public int getHeight() {
        return 350;
    }
}
