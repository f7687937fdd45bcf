/*
 * Base class for icon touch handlers. On touch up it switches the StickerView to the operation
 * code a subclass supplies, and it ignores down and move.
 */
package unnamed;

import android.view.MotionEvent;

import com.syvotec.app.videopephoto.sticker.StickerView;

public abstract class OperationIconEvent implements StickerTouchListener {

    @Override public void onTouchDown(StickerView view, MotionEvent event) {

    }

    @Override public void onTouchMove(StickerView view, MotionEvent event) {

    }

    @Override public void onTouchUp(StickerView view, MotionEvent event) {
        view.setOperation(getOperation());
    }

    /**
     * The code returned here is passed unchanged to StickerView.setOperation.
     */
    protected abstract int getOperation();
}
