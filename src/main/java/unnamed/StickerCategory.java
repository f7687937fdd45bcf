/*
 * Holds a category's path string and a resource id. StickerMenuAdapter shows the resource id as
 * the category's image.
 */
package unnamed;

public class StickerCategory {
    String path;
    int resId;

    public StickerCategory(String path, int resId) {
        this.path = path;
        this.resId = resId;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }
}
