package unnamed;

import android.net.Uri;

/**
 * Events of a trim run by K4LVideoTrimmer.
 */
public interface TrimVideoListener {
    void onTrimStarted();

    /**
     * A callback despite its name: it receives the Uri and returns nothing.
     */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
