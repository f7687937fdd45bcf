/*
 * Robolectric tests of the editor screen opened on a copied test clip: choosing sticker
 * categories, placing stickers and frames, typing styled text, and saving, which must burn the
 * overlay into a new video and open the preview. Helpers click a view and then drain the main
 * looper so posted work lands before the asserts, and read pixels from drawables to tell which
 * image is shown.
 */
package com.syvotec.app.videopephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvotec.app.videopephoto.R;
import com.syvotec.app.videopephoto.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import unnamed.AppState;
import unnamed.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

    private EditVideoActivity activity;
    private StickerView stickerView;

    @Before
    public void openEditor() throws Exception {
        // The same file goes in as the intent's data Uri and as the path extra.
        File cut = VideoTrimmerActivityTest.copyTestVideo("cut.mp4");
        Intent intent = new Intent().setDataAndType(Uri.fromFile(cut), "video/mp4")
                .putExtra(AppState.EXTRA_VIDEO_PATH, cut.getPath());
        // setup() runs the activity through create, start and resume, so its lists are laid out
        // before each test.
        activity = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        stickerView = (StickerView) activity.findViewById(R.id.stickerView);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so asking
     * past the laid-out items throws.
     */
    private View item(int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickItem(int list, int position, int id) {
        item(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the middle pixel, e.g. (50, 50) for a 100x100 bitmap; integer division picks (49, 4)
     * for a 99x9 one.
     */
    private static int centrePixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void secondCategoryShowsItsStickersAndMovesHighlight() {
        // The first category starts selected, and its first sticker is red at the centre.
        assertEquals(Color.RED, centrePixel((ImageView) item(R.id.stickerList, 0)));

        clickItem(R.id.stickerMenuList, 1, R.id.relMain);

        assertEquals(View.INVISIBLE, item(R.id.stickerMenuList, 0).findViewById(R.id.selectionImg).getVisibility());
        assertEquals(View.VISIBLE, item(R.id.stickerMenuList, 1).findViewById(R.id.selectionImg).getVisibility());
        // The second category holds two stickers, the first of them blue.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.stickerList)).getAdapter().getItemCount());
        assertEquals(Color.BLUE, centrePixel((ImageView) item(R.id.stickerList, 0)));
    }

    @Test
    public void tappedStickerAndFrameShow() {
        clickItem(R.id.stickerList, 1, R.id.imageView);
        assertEquals(1, stickerView.getStickerCount());
        // Tapping the second sticker adds it as the handled one; its bitmap is yellow.
        assertEquals(Color.YELLOW, ((BitmapDrawable) stickerView.getHandlingSticker().getDrawable()).getBitmap().getPixel(10, 10));

        click(R.id.btnFrame);
        // Opening frames hides the sticker panel.
        assertEquals(View.GONE, activity.findViewById(R.id.stickerPanel).getVisibility());
        clickItem(R.id.frameList, 0, R.id.imageView);
        ImageView frame = (ImageView) activity.findViewById(R.id.frameImage);
        assertNotNull(frame.getDrawable());
        // A chosen frame is expected to be transparent at its centre.
        assertEquals(Color.TRANSPARENT, centrePixel(frame));
    }

    @Test
    public void textInFontAndColourBecomesSticker() {
        click(R.id.btnText);
        EditText text = (EditText) activity.findViewById(R.id.textInput);

        // Adding with an empty field only toasts and adds no sticker.
        click(R.id.btnAddText);
        assertEquals(activity.getString(R.string.toast_enter_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickerView.getStickerCount());

        text.setText("Hi");
        clickItem(R.id.fontList, 1, R.id.textView);
        clickItem(R.id.colorList, 0, R.id.view);
        // Font item 1 must change the typeface and colour item 0 sets red, both on the input
        // itself.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        assertEquals(Color.RED, text.getCurrentTextColor());
        click(R.id.btnAddText);

        assertEquals(1, stickerView.getStickerCount());
        Bitmap drawn = ((BitmapDrawable) stickerView.getHandlingSticker().getDrawable()).getBitmap();
        // Counts exact red pixels; more than 20 means the text itself was drawn in that colour,
        // not a stray edge.
        int red = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                red += drawn.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue("the text is drawn in red", red > 20);
    }

    @Test
    public void saveBurnsOverlayIntoNewVideoAndOpensPreview() throws Exception {
        clickItem(R.id.stickerList, 0, R.id.imageView);
        click(R.id.btnSave);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent preview = null;
        // Saving completes later, so this polls up to 300 times at 100 ms, about 30 s, draining
        // the looper each time until the preview start is recorded.
        for (int i = 0; i < 300 && preview == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the preview opens", preview);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File output = new File(EditVideoActivity.outputPath);
        // The new video must land directly in the output folder.
        assertEquals(new File(StorageHelper.getOutputDirPath()), output.getParentFile());

        // The first frame, 160x90 RGB: red where the sticker lies in the middle, black in a corner.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", output.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        InputStream in = ffmpeg.getInputStream();
        // Reads ffmpeg's output to the end before waitFor, so a full pipe cannot stall the
        // process; ffmpeg must be on the test machine's PATH.
        in.transferTo(frame);
        assertEquals(0, ffmpeg.waitFor());
        byte[] rgb = frame.toByteArray();
        // One rgb24 frame of 160x90 is 160 * 90 * 3 = 43200 bytes.
        assertEquals(160 * 90 * 3, rgb.length);
        // Row 45, column 80 starts at (45 * 160 + 80) * 3 = 21840; & 0xFF turns the signed bytes
        // into 0 to 255.
        int centre = (45 * 160 + 80) * 3;
        assertTrue((rgb[centre] & 0xFF) > 200 && (rgb[centre + 1] & 0xFF) < 60 && (rgb[centre + 2] & 0xFF) < 60);
        // Pixel (5, 5) starts at 805 * 3 = 2415 and must be dark in red and green.
        int corner = (5 * 160 + 5) * 3;
        assertTrue((rgb[corner] & 0xFF) < 40 && (rgb[corner + 1] & 0xFF) < 40);
    }
}
