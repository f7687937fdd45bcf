/*
 * Robolectric tests of the saved-videos screen, which lists the files in the output folder in a
 * grid. Each test writes its files first, then opens the screen and drives the grid's cells:
 * tapping plays a file through a content Uri, share sends that Uri through a chooser, and delete
 * removes the file only after the dialog's positive answer. Cell order is not assumed, so names
 * are read back from the cells.
 */
package com.syvotec.app.videopephoto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotec.app.videopephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * FileProvider keeps the roots it has read in a static cache, while each test has its own
     * storage folder.
     */
    @Before
    public void forgetProviderRoots() throws Exception {
        // getDeclaredField reaches the private static field and setAccessible lets get(null) read
        // it; emptying the map makes FileProvider read its roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Puts files in the output folder; their content is an image, so that Glide can show a cover.
     */
    private File[] saveCreations(String... names) throws IOException {
        // mkdirs creates the whole output path, which need not exist in a fresh test storage.
        File dir = new File(StorageHelper.getOutputDirPath());
        dir.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
            // Each file holds a 16x9 PNG despite its .mp4 name.
            Bitmap cover = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(files[i]);
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Closing before the screen opens puts every byte on disk.
            out.close();
        }
        return files;
    }

    private GridView openGrid(MyCreationActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_my_video);
        // Draining the looper lets the grid lay out its cells, so getChildAt has something to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private String nameAt(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_item_my_video_duration)).getText().toString();
    }

    @Test
    public void listsSavedVideosWithNameAndCover() throws Exception {
        saveCreations("one.mp4", "two.mp4");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        GridView grid = openGrid(activity);

        // Two files give two cells, whatever order the folder lists them in.
        assertEquals(2, grid.getChildCount());
        Set<String> names = new HashSet<>();
        names.add(nameAt(grid, 0));
        names.add(nameAt(grid, 1));
        assertEquals(Set.of("one.mp4", "two.mp4"), names);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_list_view).getVisibility());

        ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_item_my_video_cover);
        // Glide loads the cover asynchronously, so this waits up to 50 x 100 ms, about 5 s.
        for (int i = 0; i < 50 && cover.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("Glide shows the cover", cover.getDrawable());
    }

    @Test
    public void emptyOrMissingFolderShowsEmptyView() {
        // No output folder at all still opens and shows the empty view.
        MyCreationActivity missing = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.empty_list_view).getVisibility());

        // An existing but empty folder must do the same and give a grid with no cells.
        new File(StorageHelper.getOutputDirPath()).mkdirs();
        MyCreationActivity empty = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals(0, openGrid(empty).getChildCount());

        empty.findViewById(R.id.backImg).performClick();
        assertTrue("back closes the screen", empty.isFinishing());
    }

    @Test
    public void tapPlaysAndShareSendsTheFile() throws Exception {
        saveCreations("one.mp4", "two.mp4");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        GridView grid = openGrid(activity);
        // Builds the file path from the name shown in cell 1, so the check holds for any list
        // order.
        String path = StorageHelper.getOutputDirPath() + File.separator + nameAt(grid, 1);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // A content Uri, readable by the viewer, that gives the file.
        Uri played = play.getData();
        // The played Uri is a content Uri whose last segment is the file name, and reading it
        // returns the file's exact bytes.
        assertEquals("content", played.getScheme());
        assertEquals(nameAt(grid, 1), played.getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()),
                activity.getContentResolver().openInputStream(played).readAllBytes());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("video/*", play.getType());

        grid.getChildAt(1).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share must send the same Uri that play uses, with the same grant.
        assertEquals(played, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        saveCreations("one.mp4", "two.mp4");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        GridView grid = openGrid(activity);
        // Cell 0's file, whichever it is, is the one the dialog answers below act on.
        File first = new File(StorageHelper.getOutputDirPath(), nameAt(grid, 0));

        // The negative answer keeps the file and both cells.
        answerDelete(grid, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, openGrid(activity).getChildCount());

        // The positive answer deletes the file on disk and shrinks both the grid and its adapter
        // to one.
        answerDelete(grid, DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, openGrid(activity).getChildCount());
        assertEquals(1, grid.getAdapter().getCount());

        // The cell left in first place plays its own file, not the deleted one.
        File second = new File(StorageHelper.getOutputDirPath(), nameAt(grid, 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(second.getName(), shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());
        assertTrue(second.exists());
    }

    private void answerDelete(GridView grid, int button) {
        // The button with id like opens the delete dialog for cell 0.
        grid.getChildAt(0).findViewById(R.id.like).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the posted work of the answer before checking that the dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
