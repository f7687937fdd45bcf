/*
 * Callbacks for the down, move and up phases of a touch on a sticker. Each receives the
 * StickerView and the MotionEvent.
 */
package unnamed;

import android.view.MotionEvent;

import com.syvotec.app.videopephoto.sticker.StickerView;

public interface StickerTouchListener {
    void onTouchDown(StickerView view, MotionEvent event);

    void onTouchMove(StickerView view, MotionEvent event);

    void onTouchUp(StickerView view, MotionEvent event);
}
