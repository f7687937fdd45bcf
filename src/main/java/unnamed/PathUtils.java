package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a Uri from the video chooser into a file path.
 */
public class PathUtils {

    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * A file Uri gives its path, a media document its MediaStore entry's file, another content Uri
     * its own "_data" column; anything else, or a lookup that finds nothing, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        // A Uri without a scheme fails both checks and gives null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        if (MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
            // The document id is "<type>:<MediaStore id>", e.g. "video:12".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Only the part after the last ":" is used, so an id with no ":" is passed on whole.
            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + "=?", new String[]{split[split.length - 1]});
        }
        // This queries the Uri itself, with no selection.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // An empty cursor makes moveToFirst false, and the method then gives null.
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column throws here; the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            // A provider that has no "_data" column, or none at all, leaves the path unknown.
        } finally {
            // This runs on the early return too, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
