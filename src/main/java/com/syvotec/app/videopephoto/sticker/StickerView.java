/*
 * Draws a list of stickers and lets the user select, move, scale, rotate and delete them by touch.
 * onDraw paints every sticker in list order, then for the handling sticker draws its border and
 * sets the two icons' positions, so icon hit tests use where icons were last drawn. ACTION_DOWN
 * either hands the touch to an icon or selects the topmost sticker under the finger and snapshots
 * its matrix, centre, distance and angle; ACTION_MOVE rebuilds the sticker's matrix from that
 * snapshot according to operation; ACTION_UP ends an icon touch. setOperation and
 * performIconAction are the public hooks that switch a drag to zoom and delete the selected
 * sticker.
 */
package com.syvotec.app.videopephoto.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvotec.app.videopephoto.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.IconActionEvent;
import unnamed.Sticker;
import unnamed.StickerIcon;
import unnamed.ZoomIconEvent;

/**
 * Holds the stickers laid over the video. The handling sticker gets a border with a delete icon on
 * its first corner and a zoom icon on its last; a drag moves it, or after the zoom icon was tapped
 * scales and rotates it about its centre.
 */
public class StickerView extends View {

    /**
     * Icon type codes; performIconAction deletes only when the touched icon carries the delete
     * type.
     */
    private static final int ICON_DELETE = 0;
    private static final int ICON_ZOOM = 1;

    /**
     * Chooses what dragHandlingSticker does: move translates, zoom scales and rotates about the
     * centre. It resets to move whenever the handling sticker changes.
     */
    private static final int OPERATION_MOVE = 0;
    private static final int OPERATION_ZOOM = 1;

    /**
     * List order is draw order, so later stickers appear on top; findSticker searches from the end
     * to match that.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Index 0 is the delete icon and 1 the zoom icon; onDraw places them by index.
     */
    private final List<StickerIcon> icons = new ArrayList<>(2);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch arrays reused across draws and touches: bounds and corners hold four x,y corner
     * pairs, point and mapping one point each.
     */
    private final float[] bounds = new float[8];
    private final float[] corners = new float[8];
    private final float[] point = new float[2];
    private final float[] mapping = new float[2];
    private final PointF midPoint = new PointF();
    /**
     * downMatrix is the sticker's matrix at touch down; every move rebuilds moveMatrix from it, so
     * changes don't accumulate between move events.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();

    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private int operation = OPERATION_MOVE;
    private float downX;
    private float downY;
    /**
     * Distance and angle from the sticker centre to the down point, the baselines that zoom
     * divides and subtracts by.
     */
    private float oldDistance;
    private float oldRotation;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(context, R.drawable.ic_sticker_delete), ICON_DELETE);
        deleteIcon.setIconListener(new IconActionEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(context, R.drawable.ic_sticker_zoom), ICON_ZOOM);
        zoomIcon.setIconListener(new ZoomIconEvent());
        icons.add(deleteIcon);
        icons.add(zoomIcon);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
    }

    /**
     * Puts the sticker in the middle of the view, half as large as the view's shorter side, and
     * makes it the handling one.
     */
    public void addSticker(Sticker sticker) {
        // Example: a 1000 by 600 view and a 200 by 100 sticker give scale 600 / 2 / 200 = 1.5, a
        // 300 by 150 sticker, and a translation of (350, 225). Before layout the view's size is 0,
        // so the scale is 0.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        setHandlingSticker(sticker);
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    /**
     * Makes the sticker the handling one; null hides the border and icons.
     */
    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        // Resetting to move means a zoom chosen for one sticker does not carry over to the next
        // selection.
        operation = OPERATION_MOVE;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * Runs the action of the icon being touched: the delete icon removes the handling sticker.
     */
    public void performIconAction() {
        // currentIcon is still set while an icon's touch-up callback runs, since onTouchEvent
        // clears it only afterwards.
        if (currentIcon != null && currentIcon.getIconType() == ICON_DELETE && handlingSticker != null) {
            stickers.remove(handlingSticker);
            setHandlingSticker(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null) {
            return;
        }
        // Unmapped corners are mapped by the sticker's matrix to screen positions; the lines join
        // pairs 0-1, 0-2, 1-3 and 2-3, so pairs 0 and 3 are opposite corners.
        handlingSticker.getBoundPoints(bounds);
        handlingSticker.mapPoints(corners, bounds);
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[0], corners[1], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[6], corners[7], borderPaint);
        // Icon positions are set only here, so findIcon tests against the positions from the last
        // draw.
        placeIcon(icons.get(0), corners[0], corners[1]);
        placeIcon(icons.get(1), corners[6], corners[7]);
        for (StickerIcon icon : icons) {
            icon.drawIcon(canvas, iconPaint);
        }
    }

    private void placeIcon(StickerIcon icon, float x, float y) {
        icon.setIconX(x);
        icon.setIconY(y);
        // The icon's drawable fills its sticker bounds; scale those into the circle around (x, y).
        float scale = icon.getRadius() * 2 / icon.getWidth();
        icon.getMatrix().setScale(scale, scale);
        icon.getMatrix().postTranslate(x - icon.getRadius(), y - icon.getRadius());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer's coordinates are used; actions other than down, move and up,
        // such as cancel, change nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began on an icon goes to the icon instead of moving the sticker.
                if (currentIcon != null) {
                    currentIcon.onTouchMove(this, event);
                } else if (handlingSticker != null) {
                    dragHandlingSticker(event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.onTouchUp(this, event);
                    // Cleared after the callback so that callback can still use performIconAction.
                    currentIcon = null;
                }
                invalidate();
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Icons are tested only while a sticker is selected, since they are not drawn otherwise.
        currentIcon = handlingSticker == null ? null : findIcon(downX, downY);
        if (currentIcon != null) {
            currentIcon.onTouchDown(this, event);
            return;
        }
        Sticker touched = findSticker(downX, downY);
        // Tapping empty space gives null and deselects; tapping the selected sticker again skips
        // setHandlingSticker, so its operation is kept.
        if (touched != handlingSticker) {
            setHandlingSticker(touched);
        }
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
            // midPoint gets the sticker's centre on screen, the pivot that zoom scales and rotates
            // around.
            handlingSticker.mapCenter(midPoint, point, mapping);
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
        }
    }

    private void dragHandlingSticker(MotionEvent event) {
        moveMatrix.set(downMatrix);
        if (operation == OPERATION_ZOOM) {
            // Example: the finger was 100 px from the centre at down and is 150 px now, so scale
            // is 1.5; an angle going from 0 to 30 degrees adds a 30 degree rotation.
            float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            moveMatrix.postRotate(rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation, midPoint.x, midPoint.y);
        } else {
            // Adds the finger's total offset since down to the snapshot matrix.
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
        }
        handlingSticker.setMatrix(moveMatrix);
    }

    private StickerIcon findIcon(float x, float y) {
        for (StickerIcon icon : icons) {
            // A hit is a point inside the icon's circle; icons are checked in list order, so
            // delete wins where both overlap.
            if (distance(icon.getIconX(), icon.getIconY(), x, y) <= icon.getRadius()) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost sticker under the point, or null.
     */
    private Sticker findSticker(float x, float y) {
        // Written into the shared point array because contains takes an x,y array.
        point[0] = x;
        point[1] = y;
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(point)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Degrees in the range -180 to 180 from the first point to the second; since screen y
        // grows downward, a larger angle turns clockwise.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
