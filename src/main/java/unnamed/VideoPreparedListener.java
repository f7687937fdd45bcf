package unnamed;

/**
 * Called by K4LVideoTrimmer once its video is prepared.
 */
public interface VideoPreparedListener {
    /**
     * Takes no arguments, so the listener must already hold whatever it needs.
     */
    void onVideoPrepared();
}
