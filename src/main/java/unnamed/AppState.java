package unnamed;

/**
 * Keys of the extras that the screens hand on to each other.
 */
public class AppState {
    /**
     * The value is a file path string, not a Uri; the receiving screens read it with
     * getStringExtra.
     */
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
}
