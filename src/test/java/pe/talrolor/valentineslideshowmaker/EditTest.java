/*
 * Robolectric tests of the photo editor: colour adjustments, freehand drawing and erasing, filters
 * and text stickers, ending with a save that rewrites the photo file. setUp reports OpenGL ES 2.0
 * to the activity manager, writes a 200x100 blue JPEG, makes it the only selected item at position
 * 0, and opens ImgEditActivity, waiting until the photo shows. GPUImage calls go to
 * ShadowGPUImage, which returns a copy of the bitmap unchanged and records the filter used, so a
 * test can check which filter was chosen. The editor frame llimgEdit has the DrawView as its third
 * child, and stickers are appended after it.
 */
package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import pe.talrolor.valentineslideshowmaker.activity.ImgEditActivity;
import pe.talrolor.valentineslideshowmaker.custom.DrawView;
import pe.talrolor.valentineslideshowmaker.custom.StickerView;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterSeven;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

/**
 * instrumentedPackages makes Robolectric instrument the GPUImage library, which it must do before
 * ShadowGPUImage can replace that library's methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditTest.ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class EditTest {

    /** Stands in for the phone's GPU, which Robolectric does not have; keeps the last filter applied. */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        /**
         * Kept static so a test can read the last filter without reaching the editor's own
         * GPUImage instance.
         */
        static GPUImageFilter applied;
        /**
         * Set by setFilter and reported by the next getBitmapWithFilterApplied on the same
         * instance.
         */
        GPUImageFilter filter;

        @Implementation
        protected void setFilter(GPUImageFilter filter) {
            this.filter = filter;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            applied = filter;
            // Returns a new mutable bitmap with the same pixels, so the caller gets a distinct
            // object, as a real filter pass would give it.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    String path;
    ImgEditActivity editor;
    FrameLayout frame;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means ES 2.0,
        // which GPUImage requires.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // The photo is twice as wide as tall. Fitted to a square of side w, it becomes w/2 tall
        // and runs from w/4 to 3w/4, which the save test samples.
        path = TestSupport.jpeg("edit.jpg", Color.BLUE, 200, 100);
        AppState.selectedItems.clear();
        AppState.selectedItems.add(new ImageItem(path));
        // ImgEditActivity edits the item at selectedPosition in AppState.selectedItems.
        AppState.selectedPosition = 0;
        editor = Robolectric.setupActivity(ImgEditActivity.class);
        ImageView photo = editor.findViewById(R.id.iv_Photo);
        // The photo loads asynchronously, so the tests wait until the preview has a drawable.
        TestSupport.idleUntil(() -> photo.getDrawable() != null);
        frame = editor.findViewById(R.id.llimgEdit);
    }

    void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** Moves a seek bar as the user does. */
    void drag(int id, int progress) {
        SeekBar bar = editor.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone reports a change that did not come from the user. The listener is then
        // called again with fromUser true, as a finger drag would do.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    DrawView drawView() {
        // The DrawView is the frame's third child, and it stays the last child until a sticker is
        // added.
        return (DrawView) frame.getChildAt(2);
    }

    void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    void stroke(float x0, float x1, float y) {
        // Draws a horizontal line from x0 to x1 at height y with whichever tool is selected.
        touch(drawView(), MotionEvent.ACTION_DOWN, x0, y);
        touch(drawView(), MotionEvent.ACTION_MOVE, x1, y);
        touch(drawView(), MotionEvent.ACTION_UP, x1, y);
    }

    void addText(String text) throws Exception {
        click(R.id.btnAddText);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.txtSticker).setText(text);
        // The text box must be laid out (width > 0) before Save, because the sticker is built at
        // the box's size.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtSticker).getWidth() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveText).performClick();
    }

    float[] previewMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) editor.findViewById(R.id.iv_Photo)).getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void adjustDrawAddTextAndSaveRewritesThePhotoAsAScreenWideSquare() throws Exception {
        // The test applies brightness 40, draws a stroke from (10,20) to (100,20), adds a "Love"
        // sticker, and then saves.
        click(R.id.btnAdjustment);
        click(R.id.btnBrightness);
        drag(R.id.sldAdjustment, 40);
        click(R.id.btnSaveEdit);
        click(R.id.btnDraw);
        stroke(10, 100, 20);
        click(R.id.btnSaveEdit);
        addText("Love");
        // The sticker becomes the fourth child, after the three present from the start.
        assertEquals(4, frame.getChildCount());
        TestSupport.idleUntil(() -> frame.getChildAt(3).getWidth() > 0);

        click(R.id.btnSave);
        // Saving completes asynchronously, and the activity finishes with RESULT_OK once the file
        // is written.
        TestSupport.idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(path);
        int width = AppState.getScreenWidth(editor);
        // The file on disk is replaced by a square, one screen width on each side, rather than
        // keeping the original 200x100.
        assertEquals(width, saved.getWidth());
        assertEquals(width, saved.getHeight());
        int stroke = saved.getPixel(50, 20);
        // The point (50, 20) lies on the stroke, which is drawn in red.
        assertTrue("red stroke", Color.red(stroke) > 200 && Color.blue(stroke) < 80);
        int photo = saved.getPixel(width / 2, width * 3 / 4 - 10);
        // y = 3w/4 - 10 lies just inside the photo's lower edge. Brightness +40 raises red from 0
        // to about 40, so the test checks red above 20 while blue stays high.
        assertTrue("brightened blue photo", Color.blue(photo) > 200 && Color.red(photo) > 20);
        // The point (5, w/2) lies inside the fitted photo, yet it must not be plain blue, which
        // shows the sticker layer was drawn into the saved image.
        assertTrue("sticker over the photo", Color.blue(saved.getPixel(5, width / 2)) < 200);
    }

    @Test
    public void colourMatricesAreNeutralAtTheirDefaultsAndShiftAtSampleValues() {
        float[] identity = new ColorMatrix().getArray();
        // Brightness and contrast are neutral at 0 and saturation at 256, the middle of the 0..512
        // saturation bar checked in a later test.
        assertArrayEquals(identity, editor.brightnessMatrix(0).getArray(), 0);
        assertArrayEquals(identity, editor.contrastMatrix(0).getArray(), 0);
        assertArrayEquals(identity, editor.saturationMatrix(256).getArray(), 1e-6f);
        float[] bright = editor.brightnessMatrix(40).getArray();
        // Brightness adds its value to the red offset (index 4) and the blue offset (index 14).
        assertEquals(40, bright[4], 0);
        assertEquals(40, bright[14], 0);
        // Contrast step 2 triples each channel around mid-grey, which stays put.
        float[] contrast = editor.contrastMatrix(2).getArray();
        for (int row = 0; row < 3; row++) {
            // For each colour row, the diagonal scale (index row*6) times 127.5 plus the offset
            // (index row*5+4) must return 127.5. A scale of 3 therefore needs an offset of -255.
            assertEquals(127.5f, contrast[row * 6] * 127.5f + contrast[row * 5 + 4], 1e-3f);
        }
        ColorMatrix grey = editor.saturationMatrix(0);
        float[] g = grey.getArray();
        // At saturation 0, the red and green output rows use the same input weights, so those two
        // channels come out equal.
        assertEquals(g[0], g[5], 1e-6f);
        assertEquals(g[1], g[6], 1e-6f);
    }

    @Test
    public void backDropsAnAdjustmentThatWasNotAppliedAndAdjustReopensOnTheLastOne() {
        click(R.id.btnAdjustment);
        click(R.id.btnBrightness);
        drag(R.id.sldAdjustment, 40);
        click(R.id.btnSaveEdit);
        click(R.id.btnAdjustment);
        click(R.id.btnBrightness);
        drag(R.id.sldAdjustment, 90);
        // The unapplied value of 90 shows in the preview at once.
        assertEquals(90, previewMatrix()[4], 0);
        editor.onBackPressed();
        // Back restores the last applied brightness of 40 and closes the adjustment panel.
        assertEquals(40, previewMatrix()[4], 0);
        assertEquals(View.GONE, editor.findViewById(R.id.llAdjustment).getVisibility());
        click(R.id.btnAdjustment);
        click(R.id.btnContrast);
        drag(R.id.sldAdjustment, 0);
        // Moving contrast to its neutral 0 keeps the applied brightness offset of 40 in the
        // preview.
        assertEquals(40, previewMatrix()[4], 0);

        click(R.id.btnSaturation);
        drag(R.id.sldAdjustment, 400);
        click(R.id.btnSaveEdit);
        click(R.id.btnAdjustment);
        SeekBar bar = editor.findViewById(R.id.sldAdjustment);
        assertEquals("Saturation", ((TextView) editor.findViewById(R.id.txtAdjustment)).getText().toString());
        // Reopening Adjust returns to the last adjustment used, saturation, with its 0..512 range
        // and the applied value of 400.
        assertEquals(512, bar.getMax());
        assertEquals(400, bar.getProgress());
    }

    @Test
    public void pickedColourPaintsAndTheEraserKeepsAWidthOfItsOwn() {
        click(R.id.btnDraw);
        click(R.id.lldrawcolorbtn);
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's content view holds the hue swatches as its second child. The test taps
        // swatch 4 and expects pure green (HSV 120, 1, 1).
        ViewGroup hues = (ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1);
        hues.getChildAt(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's result reach the colour button's background.
        shadowOf(Looper.getMainLooper()).idle();
        int green = Color.HSVToColor(new float[]{120, 1, 1});
        assertEquals(green, ((ColorDrawable) editor.findViewById(R.id.lldrawcolorbtn).getBackground()).getColor());
        stroke(10, 60, 30);
        // Each stroke is stored in getPathArr together with its colour and width.
        assertEquals(green, drawView().getPathArr().get(0).color);

        int paintWidth = ((SeekBar) editor.findViewById(R.id.sldStrock)).getProgress();
        click(R.id.btnErase);
        // The eraser slider opens at the DrawView's own eraser width, not at the paint width.
        assertEquals(drawView().getEraserStroke(), ((SeekBar) editor.findViewById(R.id.sldErase)).getProgress());
        drag(R.id.sldErase, 25);
        stroke(10, 60, 40);
        assertEquals(25, drawView().getPathArr().get(1).stroke);
        // An eraser path is stored with colour 0 and its own width of 25, and the paint width
        // stays unchanged.
        assertEquals(0, drawView().getPathArr().get(1).color);
        assertEquals(paintWidth, drawView().getColorStroke());
        click(R.id.btnColor);
        stroke(10, 60, 50);
        // After switching back to colour, strokes use green and the earlier paint width again.
        assertEquals(green, drawView().getPathArr().get(2).color);
        assertEquals(paintWidth, drawView().getPathArr().get(2).stroke);
        editor.onBackPressed();
        // Back discards all three paths drawn in this session.
        assertEquals(0, drawView().getPathArr().size());
    }

    @Test
    public void filterPanelListsFourteenFiltersAndATapFiltersThePhoto() throws Exception {
        RecyclerView list = editor.findViewById(R.id.rcFilter);
        // The thumbnails' adapter exists once its source image has loaded.
        TestSupport.idleUntil(() -> {
            // The filter button is clicked on each pass, which keeps the panel opening until the
            // thumbnails arrive.
            click(R.id.btnaddfilter);
            return list.getAdapter() != null && list.getChildCount() > 0;
        });
        // The filter list has exactly fourteen entries.
        assertEquals(14, list.getAdapter().getItemCount());
        ImageView photo = editor.findViewById(R.id.iv_Photo);
        Drawable before = photo.getDrawable();
        // A late reattach from an earlier tap scrolls back to the start, so the scroll is repeated.
        TestSupport.idleUntil(() -> {
            list.scrollToPosition(6);
            return list.findViewHolderForAdapterPosition(6) != null;
        });
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertNotSame(before, photo.getDrawable());
        // Tapping position 6 replaces the photo's drawable and leaves ImageFilterSeven as the
        // filter the shadow last applied.
        assertTrue(ShadowGPUImage.applied instanceof ImageFilterSeven);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void emptyTextAddsNoStickerAndAStickerKeepsTheTextSizeMovesAndIsDeletedByItsHandle() throws Exception {
        addText("");
        // Saving empty text adds nothing: the frame keeps three children, with the DrawView still
        // last.
        assertEquals(3, frame.getChildCount());
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof DrawView);
        addText("x");
        View sticker = frame.getChildAt(3);
        assertTrue(sticker instanceof StickerView);
        TestSupport.idleUntil(() -> sticker.getWidth() > 0);
        // The sticker is the text box's size, centred; its delete handle is its top-left corner.
        EditText box = ShadowDialog.getLatestDialog().findViewById(R.id.txtSticker);
        float left = (sticker.getWidth() - box.getWidth()) / 2f, top = (sticker.getHeight() - box.getHeight()) / 2f;
        // On a dense screen the white x is as wide as in the box: about half the text size.
        Bitmap shot = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shot));
        int inked = 0;
        // The loop counts the columns inside the box, with a 3 px margin, that hold a pixel whose
        // red and blue are both above 200. The break counts each column only once, so the total is
        // the width of the white x.
        for (int x = (int) left + 3; x < left + box.getWidth() - 3; x++) {
            for (int y = (int) top + 3; y < top + box.getHeight() - 3; y++) {
                if (Color.red(shot.getPixel(x, y)) > 200 && Color.blue(shot.getPixel(x, y)) > 200) {
                    inked++;
                    break;
                }
            }
        }
        // The white x must be present and narrower than the box's text size in pixels.
        assertTrue("x is " + inked + " px wide", inked > 0 && inked < box.getTextSize());
        float d = editor.getResources().getDisplayMetrics().density;
        // The drag starts 40 dp right and 20 dp down from the sticker's corner and moves the
        // sticker 30 dp down.
        touch(sticker, MotionEvent.ACTION_DOWN, left + 40 * d, top + 20 * d);
        touch(sticker, MotionEvent.ACTION_MOVE, left + 40 * d, top + 50 * d);
        touch(sticker, MotionEvent.ACTION_UP, left + 40 * d, top + 50 * d);
        touch(sticker, MotionEvent.ACTION_DOWN, left, top);
        // A touch at the old top-left corner misses the handle now that the sticker has moved, so
        // nothing is deleted.
        assertEquals(4, frame.getChildCount());
        touch(sticker, MotionEvent.ACTION_DOWN, left, top + 30 * d);
        // The handle moved 30 dp down with the sticker, and a touch there removes the sticker,
        // leaving three children.
        assertEquals(3, frame.getChildCount());
    }
}
