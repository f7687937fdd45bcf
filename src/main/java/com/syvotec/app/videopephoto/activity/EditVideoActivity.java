/*
 * Plays the incoming video and lets the user lay stickers, a frame image and text stickers over
 * it, then burns that overlay into a new video file. onCreate reads a file path extra for FFmpeg
 * and plays the intent's data URI, then fills five horizontal picker lists from asset folders;
 * their adapters call back into the listener methods, which add stickers to stickerView, set
 * frameImage, or change textTypeface and textColor for later text stickers. Saving draws
 * frameImage and stickerView into a PNG the size of videoArea on the main thread, runs FFmpeg on a
 * worker thread to overlay it on videoPath, and back on the main thread stores outputPath and
 * opens VideoPreviewActivity.
 */
package com.syvotec.app.videopephoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syvotec.app.videopephoto.R;
import com.syvotec.app.videopephoto.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppState;
import unnamed.BitmapSticker;
import unnamed.ColorAdapter;
import unnamed.ColorPalette;
import unnamed.FontAdapter;
import unnamed.FontItem;
import unnamed.FrameEffectAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerCategory;
import unnamed.StickerMenuAdapter;
import unnamed.StorageHelper;

/**
 * Lays stickers, a frame and text over the trimmed video and burns them into a new video in the
 * output folder, which VideoPreviewActivity then plays.
 */
public class EditVideoActivity extends AppCompatActivity implements StickerMenuAdapter.StickerMenuListener,
        StickerAdapter.StickerListener, FrameEffectAdapter.FrameEffectListener, FontAdapter.FontListener,
        ColorAdapter.ColorListener {

    /**
     * The last saved video, played by VideoPreviewActivity.
     */
    public static String outputPath;

    /**
     * File path of the source video, taken from the intent extra; FFmpeg reads this, while the
     * VideoView plays the intent's data URI instead.
     */
    private String videoPath;
    private View videoArea;
    private ImageView frameImage;
    private StickerView stickerView;
    /**
     * Index 0 is the sticker panel, 1 the frame panel and 2 the text panel; the indices given to
     * PanelButtonListener in onCreate rely on this order.
     */
    private View[] panels;
    private EditText textInput;
    private ProgressDialog progressDialog;

    private ArrayList<StickerCategory> categories = new ArrayList<>();
    /**
     * The same list object is handed to stickerAdapter, so onStickerSelected clears and refills it
     * in place rather than replacing it.
     */
    private ArrayList<Bitmap> stickerThumbs = new ArrayList<>();
    /**
     * One entry per file in the font asset folder, in sorted order, so a position from FontAdapter
     * names the same file again in onFontSelected.
     */
    private ArrayList<FontItem> fonts = new ArrayList<>();
    private StickerMenuAdapter stickerMenuAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Read by drawText only when text is added; changing font or colour later does not restyle
     * text stickers already added, since those are finished bitmaps.
     */
    private Typeface textTypeface = Typeface.DEFAULT;
    private int textColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);

        // A plain path is needed here because FFmpeg takes file paths, unlike the URI used for
        // playback just below.
        videoPath = getIntent().getStringExtra(AppState.EXTRA_VIDEO_PATH);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoURI(getIntent().getData());
        videoView.start();

        videoArea = findViewById(R.id.videoArea);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        textInput = (EditText) findViewById(R.id.textInput);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.saving_progress));

        // Each category pairs an asset folder with a menu icon; position 0 is loaded at the end of
        // onCreate, so this list must not be empty.
        categories.add(new StickerCategory("sticker/warm", R.drawable.category_warm));
        categories.add(new StickerCategory("sticker/cool", R.drawable.category_cool));
        stickerMenuAdapter = new StickerMenuAdapter(this, categories);
        stickerAdapter = new StickerAdapter(this, stickerThumbs);
        // listAssets returns names sorted, which keeps font positions stable between this list and
        // later lookups.
        for (String fileName : listAssets("font")) {
            fonts.add(new FontItem(fileName));
        }
        setupList(R.id.stickerMenuList, stickerMenuAdapter);
        setupList(R.id.stickerList, stickerAdapter);
        // All frame images are decoded once, up front; FrameEffectAdapter hands the chosen bitmap
        // back through onFrameSelected.
        setupList(R.id.frameList, new FrameEffectAdapter(this, loadBitmaps("frame")));
        setupList(R.id.fontList, new FontAdapter(this, fonts));
        setupList(R.id.colorList, new ColorAdapter(this, new ColorPalette()));
        // Fills the sticker list before any tap; it must run after both sticker adapters exist,
        // since it uses them.
        onStickerSelected(0);

        // Order here must match the indices passed to the PanelButtonListener instances below.
        panels = new View[]{findViewById(R.id.stickerPanel), findViewById(R.id.framePanel), findViewById(R.id.textPanel)};
        findViewById(R.id.btnSticker).setOnClickListener(new PanelButtonListener(0));
        findViewById(R.id.btnFrame).setOnClickListener(new PanelButtonListener(1));
        findViewById(R.id.btnText).setOnClickListener(new PanelButtonListener(2));
        findViewById(R.id.btnAddText).setOnClickListener(new AddTextListener());
        findViewById(R.id.btnSave).setOnClickListener(new SaveButtonListener());
    }

    /**
     * RecyclerView lays out nothing without a layout manager, so every picker list gets a
     * horizontal, non-reversed LinearLayoutManager here.
     */
    private void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /**
     * Lists an asset folder in name order; on IOException it returns an empty array, so callers
     * simply loop zero times.
     */
    private String[] listAssets(String folder) {
        try {
            String[] names = getAssets().list(folder);
            Arrays.sort(names);
            return names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * Decodes each image of an asset folder in name order; an image that fails to open is skipped,
     * so later positions shift down by one.
     */
    private ArrayList<Bitmap> loadBitmaps(String folder) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (String name : listAssets(folder)) {
            try {
                InputStream in = getAssets().open(folder + File.separator + name);
                bitmaps.add(BitmapFactory.decodeStream(in));
                in.close();
            } catch (IOException e) {
                // An unreadable image is left out of the list.
            }
        }
        return bitmaps;
    }

    /**
     * Marks the chosen category in the menu and swaps in its thumbnails; the decoding runs on the
     * main thread each time a category is picked.
     */
    @Override
    public void onStickerSelected(int position) {
        stickerMenuAdapter.setSelectedPosition(position);
        stickerThumbs.clear();
        // The category path is used as an asset folder name, for example sticker/warm for position
        // 0.
        stickerThumbs.addAll(loadBitmaps(categories.get(position).getPath()));
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThumbSelected(int position) {
        // Each tap wraps the stored bitmap in a new drawable and sticker, so one thumbnail can be
        // added many times and those stickers share its bitmap.
        stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), stickerThumbs.get(position))));
    }

    @Override
    public void onFrameSelected(int position, Bitmap frame) {
        // Only the shown image changes; saveOverlay later draws frameImage itself, so whatever it
        // shows is what gets burned in.
        frameImage.setImageBitmap(frame);
    }

    @Override
    public void onFontSelected(int position) {
        // The typeface is read from its asset file again on every selection; textTypeface keeps it
        // for drawText.
        textTypeface = Typeface.createFromAsset(getAssets(), "font" + File.separator + fonts.get(position).getFileName());
        textInput.setTypeface(textTypeface);
    }

    @Override
    public void onColorSelected(int color) {
        textColor = color;
        textInput.setTextColor(color);
    }

    /**
     * The text in the chosen font and colour, centred in a square bitmap since a sticker is
     * square.
     */
    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(textTypeface);
        paint.setColor(textColor);
        // Fixed size in pixels; addSticker later scales the sticker to the view, so this mainly
        // sets the bitmap's resolution.
        paint.setTextSize(64);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // An 8 px margin on each side of the larger dimension: bounds 300 wide and 50 high give a
        // 316 by 316 bitmap.
        int size = Math.max(textBounds.width(), textBounds.height()) + 16;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Text bounds are relative to the baseline origin with top negative, so subtracting left
        // and top centres the box; with size 316, width 300, left 2, height 50, top -40 this draws
        // at x 6, y 173.
        canvas.drawText(text, (size - textBounds.width()) / 2f - textBounds.left,
                (size - textBounds.height()) / 2f - textBounds.top, paint);
        return bitmap;
    }

    /**
     * Draws the frame and the stickers, without border or icons, the size of the video area.
     */
    private File saveOverlay() throws IOException {
        // Clearing the handling sticker makes StickerView skip its border and icons in the draw
        // below.
        stickerView.setHandlingSticker(null);
        // Sized to the on-screen video area, not to the video; FFmpeg's scale2ref stretches it to
        // the video's size afterwards.
        Bitmap overlay = Bitmap.createBitmap(videoArea.getWidth(), videoArea.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // View.draw paints at the canvas origin, so both views land at the overlay's top-left; the
        // frame goes first so stickers sit above it.
        frameImage.draw(canvas);
        stickerView.draw(canvas);
        // The file name is fixed, so each save overwrites the previous overlay image.
        File imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoEffect" + File.separator + "Image");
        imageDir.mkdirs();
        File imageFile = new File(imageDir, "overlay.png");
        FileOutputStream out = new FileOutputStream(imageFile);
        try {
            // PNG keeps the alpha channel, so transparent areas let the video show through; the
            // quality value is ignored for PNG.
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the stream is released even if compress throws.
            out.close();
        }
        return imageFile;
    }

    /**
     * Shows only the panel at its index and hides the other two with GONE, so they take no layout
     * space.
     */
    class PanelButtonListener implements View.OnClickListener {
        final int panel;

        PanelButtonListener(int panel) {
            this.panel = panel;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < panels.length; i++) {
                panels[i].setVisibility(i == panel ? View.VISIBLE : View.GONE);
            }
        }
    }

    class AddTextListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Trimmed so whitespace-only input counts as empty; the sticker is then drawn from the
            // trimmed text.
            String text = textInput.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(EditVideoActivity.this, R.string.toast_enter_text, Toast.LENGTH_SHORT).show();
                return;
            }
            stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), drawText(text))));
        }
    }

    class SaveButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            File overlay;
            try {
                // Drawing reads views, so it stays on the main thread; only the FFmpeg run goes to
                // a worker.
                overlay = saveOverlay();
            } catch (IOException e) {
                Toast.makeText(EditVideoActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            File outputDir = new File(StorageHelper.getOutputDirPath());
            outputDir.mkdirs();
            // The name carries the current time in milliseconds, so saves made in different
            // milliseconds get distinct files.
            File output = new File(outputDir, "video_" + System.currentTimeMillis() + ".mp4");
            // The dialog was made non-cancelable in onCreate, so it blocks further taps until
            // OverlayBurner dismisses it.
            progressDialog.show();
            new Thread(new OverlayBurner(overlay, output)).start();
        }
    }

    /**
     * Scales the overlay to the video and lays it over every frame, off the main thread.
     */
    class OverlayBurner implements Runnable {
        final File overlay;
        final File output;

        OverlayBurner(File overlay, File output) {
            this.overlay = overlay;
            this.output = output;
        }

        @Override
        public void run() {
            // scale2ref scales input 1, the overlay, to the size of input 0, the video, and
            // overlay=0:0 lays it at the top-left; audio is copied without re-encoding and -y
            // overwrites an existing output. A return code of 0 is taken as success.
            final int result = FFmpeg.execute("-y", "-i", videoPath, "-i", overlay.getPath(), "-filter_complex",
                    "[1:v][0:v]scale2ref[overlay][video];[video][overlay]overlay=0:0", "-c:a", "copy", output.getPath());
            // The outcome is handled through runOnUiThread because the dialog, toasts and
            // startActivity belong on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (result != 0) {
                        // A failed run may leave a partial file, so it is removed before the
                        // failure toast.
                        output.delete();
                        Toast.makeText(EditVideoActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before VideoPreviewActivity starts, since that screen plays this static
                    // field and the intent carries no extra.
                    outputPath = output.getPath();
                    startActivity(new Intent(EditVideoActivity.this, VideoPreviewActivity.class));
                }
            });
        }
    }
}
