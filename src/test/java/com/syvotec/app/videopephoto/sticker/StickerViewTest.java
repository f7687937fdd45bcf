/*
 * Exercises StickerView's touch handling on a 400x300 view that is measured and laid out by hand,
 * with no parent. Setup adds a red sticker and draws the view into a bitmap, so tests can check
 * both the sticker's geometry and the pixels on screen. The helpers build single-pointer
 * MotionEvents; drag sends a down, two moves and an up, then redraws. center() maps the sticker's
 * centre through its current matrix. The tests cover moving, zoom-icon scaling and rotating,
 * deleting, and tapping empty space.
 */
package com.syvotec.app.videopephoto.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BitmapSticker;
import unnamed.Sticker;

/**
 * A 400x300 view: an added sticker is 150x150 in its middle, with the delete icon on its top left
 * corner (125, 75) and the zoom icon on its bottom right corner (275, 225).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private StickerView view;
    private Sticker sticker;
    private Bitmap screen;

    @Before
    public void addSticker() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Null attributes: the view is built in code, not inflated from XML.
        view = new StickerView(activity, null);
        // Without a parent nothing sizes the view, so it is measured and laid out here; the
        // sticker's middle placement depends on this 400x300 size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        sticker = new BitmapSticker(new ColorDrawable(Color.RED));
        view.addSticker(sticker);
        draw();
    }

    private void draw() {
        // A fresh bitmap on each draw keeps pixels from an earlier frame; untouched pixels read 0
        // (transparent).
        screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        draw();
    }

    private PointF center() {
        PointF center = new PointF();
        // The two scratch arrays are working space for mapCenter; only the PointF result is used.
        sticker.mapCenter(center, new float[2], new float[2]);
        return center;
    }

    @Test
    public void addedStickerIsDrawnInTheMiddleAndHandled() {
        assertSame(sticker, view.getHandlingSticker());
        // (140, 210) lies inside the 125 to 275 by 75 to 225 square; (100, 150) lies left of its
        // edge.
        assertEquals(Color.RED, screen.getPixel(200, 150));
        assertEquals(Color.RED, screen.getPixel(140, 210));
        assertEquals(0, screen.getPixel(100, 150));
    }

    @Test
    public void dragMovesSticker() {
        // Dragging from the centre by (+60, -20) moves the sticker to span 185 to 335 by 55 to
        // 205, so (140, 210) is no longer covered.
        drag(200, 150, 260, 130);

        assertEquals(260, center().x, 0.01);
        assertEquals(130, center().y, 0.01);
        assertEquals(Color.RED, screen.getPixel(260, 130));
        assertEquals(0, screen.getPixel(140, 210));
    }

    @Test
    public void zoomIconThenDragScalesAndRotates() {
        // Tapping the zoom icon switches the next drag from moving to scaling and rotating about
        // the centre.
        tap(275, 225);
        // From 20 px right of the centre to 40 px below it: twice as far, a quarter turn on.
        drag(220, 150, 200, 190);

        // Distance doubles, so the 150 px square becomes 300 px, spanning 50 to 350 by 0 to 300
        // around (200, 150); a quarter turn clockwise sends its top-left (50, 0) to (350, 0) and
        // its top-right (350, 0) to (350, 300).
        assertEquals(90, sticker.getCurrentAngle(), 0.01);
        assertEquals(200, center().x, 0.01);
        assertEquals(150, center().y, 0.01);
        float[] corners = new float[8];
        sticker.getBoundPoints(corners);
        // getBoundPoints gives unmapped corners; the clone serves as the source, so mapping can
        // write back into the same array.
        sticker.mapPoints(corners, corners.clone());
        assertEquals(350, corners[0], 0.01);
        assertEquals(0, corners[1], 0.01);
        assertEquals(350, corners[2], 0.01);
        assertEquals(300, corners[3], 0.01);
    }

    @Test
    public void deleteIconRemovesSticker() {
        // (125, 75) is the delete icon on the top-left corner.
        tap(125, 75);
        draw();

        assertEquals(0, view.getStickerCount());
        assertNull(view.getHandlingSticker());
        assertEquals(0, screen.getPixel(200, 150));
    }

    @Test
    public void tapOnEmptySpaceHandlesNoneAndResetsZoom() {
        tap(275, 225);
        // The drag starts outside the sticker, which clears the handled sticker but keeps it in
        // the view.
        drag(20, 20, 30, 30);
        assertNull(view.getHandlingSticker());
        assertEquals(1, view.getStickerCount());

        // Chosen again, a drag moves it instead of zooming.
        drag(200, 150, 210, 150);
        assertSame(sticker, view.getHandlingSticker());
        assertEquals(0, sticker.getCurrentAngle(), 0.01);
        assertEquals(210, center().x, 0.01);
    }
}
