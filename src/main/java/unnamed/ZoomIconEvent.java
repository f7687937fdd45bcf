/*
 * Operation icon handler that sets the StickerView operation to code 1 on touch up.
 */
package unnamed;

public class ZoomIconEvent extends OperationIconEvent {

    @Override protected int getOperation() {
        return 1;
    }
}
