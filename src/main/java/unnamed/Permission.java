package unnamed;

import android.Manifest;

/**
 * A group of runtime permissions that is asked for as one.
 */
public enum Permission {
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * These are asked for together; isGranted is true only when every one is granted.
     */
    final String[] names;

    Permission(String... names) {
        this.names = names;
    }
}
