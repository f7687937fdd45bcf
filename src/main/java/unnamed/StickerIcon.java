/*
 * A fixed-size bitmap sticker with its own circle, drawn at a stored icon position. drawIcon
 * paints that circle and then the drawable through the sticker matrix. Touch callbacks go to the
 * listener set with setIconListener and are dropped when none is set, so what a touch does depends
 * on the plugged-in StickerTouchListener. The icon type is fixed at construction.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.syvotec.app.videopephoto.sticker.StickerView;

public class StickerIcon extends BitmapSticker implements StickerTouchListener {

    private float iconPadding = 10f;

    private float iconX;
    private float iconY;

    /**
     * Fixed at 30. It can be read through getRadius, but no setter is shown.
     */
    private float radius = 30;

    private StickerTouchListener iconListener;

    private int iconType = 0;

    public StickerIcon(Drawable drawable, int iconType) {
        super(drawable);
        this.iconType = iconType;

    }

    public void drawIcon(Canvas canvas, Paint paint) {
        // The circle is drawn first, so the drawable appears on top of it.
        canvas.drawCircle(iconX, iconY, radius, paint);
        super.draw(canvas);
    }

    public float getIconX() {
        return iconX;
    }

    public void setIconX(float iconX) {
        this.iconX = iconX;
    }

    public float getIconY() {
        return iconY;
    }

    public void setIconY(float iconY) {
        this.iconY = iconY;
    }

    public float getRadius() {
        return radius;
    }

    @Override public void onTouchDown(StickerView view, MotionEvent event) {
        // With no listener set, touches on this icon do nothing.
        if (null != iconListener) {
            iconListener.onTouchDown(view, event);
        }
    }

    @Override public void onTouchMove(StickerView view, MotionEvent event) {
        if (null != iconListener) {
            iconListener.onTouchMove(view, event);
        }
    }

    @Override public void onTouchUp(StickerView view, MotionEvent event) {
        if (null != iconListener) {
            iconListener.onTouchUp(view, event);
        }
    }

    public void setIconListener(StickerTouchListener iconListener) {
        this.iconListener = iconListener;
    }

    public int getIconType() {
        return iconType;
    }
}
