package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage.
 */
public class StorageHelper {

    /**
     * Saved videos: beside the temp folders VideoEffect/Image and VideoEffect/Cut, which the
     * preview clears, so never inside them.
     */
    public static String getOutputDirPath() {
        return Environment.getExternalStorageDirectory() + File.separator + "VideoEffect" + File.separator + "MyCreation";
    }

    /**
     * Deletes the folder with everything in it; a folder that does not exist is left alone.
     */
    public static void deleteDir(File dir) {
        // listFiles gives null for a plain file or a missing folder, so neither is recursed into.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result is ignored; if a child could not be deleted, the folder stays.
        dir.delete();
    }
}
