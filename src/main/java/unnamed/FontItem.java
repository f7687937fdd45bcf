package unnamed;

/**
 * A font file under assets/font.
 */
public class FontItem {
    /**
     * Package-private and not final, so code in this package can set it directly.
     */
    String fileName;

    public FontItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
