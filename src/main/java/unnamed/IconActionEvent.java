/*
 * Touch handler that ignores down and move. On touch up it asks the StickerView to perform its
 * icon action.
 */
package unnamed;

import android.view.MotionEvent;

import com.syvotec.app.videopephoto.sticker.StickerView;

public class IconActionEvent implements StickerTouchListener {

    @Override public void onTouchDown(StickerView view, MotionEvent event) {

    }

    @Override public void onTouchMove(StickerView view, MotionEvent event) {

    }

    @Override public void onTouchUp(StickerView view, MotionEvent event) {
        view.performIconAction();
    }
}
