/*
 * Robolectric tests of slideshow rendering and playback in MainActivity. setUp selects three
 * single-colour photos, opens MainActivity, and runs the rendering service it starts through
 * TestSupport.render, after which app.selectedImages lists the path for every playback entry. The
 * tests check entry counts and frame size, each transition's first and last frames, theme
 * switching, slide duration and tick rate, the frame overlay, and Back handling.
 * Application.getInstance holds the theme and the entry list that the render service and the
 * screen share.
 */
package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import pe.talrolor.valentineslideshowmaker.activity.HomeActivity;
import pe.talrolor.valentineslideshowmaker.activity.MainActivity;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.srvc.ImgSrv;
import pe.talrolor.valentineslideshowmaker.themes.ThemeType;
import pe.talrolor.valentineslideshowmaker.themes.Transitions;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    Application app;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = Application.getInstance();
        AppState.selectedItems.clear();
        for (String path : TestSupport.images(Color.RED, Color.GREEN, Color.BLUE)) {
            AppState.selectedItems.add(new ImageItem(path));
        }
        main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity starts the render service when it is created, and running the recorded
        // intent fills selectedImages.
        TestSupport.render(shadowOf(app).getNextStartedService());
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Plays for a second and says whether the preview ticked every tickMs. Each tick draws a new
     * image, and Robolectric's clock moves on by a frame delay when a view asks for a frame.
     */
    void assertTicksEvery(long tickMs) {
        // With a 67 ms tick and a frame delay of d ms, one second gives 1000 / (67 + d) ticks,
        // using integer division.
        long period = tickMs + ShadowChoreographer.getFrameDelay().toMillis();
        main.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The play seek bar advances one step per tick.
        assertEquals(1000 / period, ((SeekBar) main.findViewById(R.id.seekBarplayer)).getProgress());
    }

    @Test
    public void rendersThirtyScreenWideEntriesASlideAndPlayShowsThemInTurn() {
        // 3 slides x 30 entries = 90 paths.
        assertEquals(90, app.selectedImages.size());
        for (int slide = 0; slide < 3; slide++) {
            // Each slide folder holds only 22 files on disk, against 30 list entries per slide.
            assertEquals(22, FileUtils.getImageDirectory("Mix", slide).list().length);
        }
        Bitmap frame = BitmapFactory.decodeFile(app.selectedImages.get(40));
        assertEquals(AppState.getScreenWidth(main), frame.getWidth());
        assertEquals(AppState.getScreenWidth(main), frame.getHeight());

        // 2 s slides: 2000 / 30 rounds to 67 ms a tick.
        assertTicksEvery(67);
        // 3 slides at 2 s each make a 6 s movie.
        assertEquals("00:06", text(R.id.tvRightSeek));
        main.findViewById(R.id.btnstop).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void eachTransitionStartsOnItsFirstImageAndEndsOnItsSecond() {
        Bitmap from = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        from.eraseColor(Color.RED);
        Bitmap to = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        to.eraseColor(Color.BLUE);
        // The Mix theme has three transitions.
        assertEquals(3, ThemeType.Mix.getTransitions().size());
        for (Transitions.Transition transition : ThemeType.Mix.getTransitions()) {
            transition.prepare(from, to);
            assertTrue(transition.getFrame(from, to, 0).sameAs(from));
            // Frame 11 lies between the two ends and must match neither image.
            Bitmap middle = transition.getFrame(from, to, 11).copy(Bitmap.Config.ARGB_8888, false);
            assertFalse(middle.sameAs(from) || middle.sameAs(to));
            // The last frame index is frameCount - 1.
            assertTrue(transition.getFrame(from, to, Transitions.frameCount - 1).sameAs(to));
        }
    }

    @Test
    public void themeNoneListsThirtyCopiesOfOneFrameASlide() throws Exception {
        app.defaultTheme = ThemeType.None;
        app.saveTheme("None");
        // Theme None is set both on the field and in the saved preference before rendering with
        // its extra.
        TestSupport.render(new Intent(app, ImgSrv.class).putExtra("selected_theme", "None"));
        assertEquals(90, app.selectedImages.size());
        // Exactly 30 of the 90 entries are the first path.
        assertEquals(30, app.selectedImages.stream().filter(app.selectedImages.get(0)::equals).count());
        // Entry 30 starts slide 1, which lives in folder None/1.
        assertTrue(app.selectedImages.get(30).contains("/None/1/"));
    }

    @Test
    public void anotherThemeDeletesTheOldFramesAndRendersItsOwn() throws Exception {
        // getImageDirectory creates the folder if it is missing, so the Mix theme folder exists at
        // this point.
        File mix = FileUtils.getImageDirectory("Mix", 0).getParentFile();
        main.findViewById(R.id.lbtnTheme).performClick();
        RecyclerView themes = main.findViewById(R.id.rctheme);
        TestSupport.idleUntil(() -> themes.getChildCount() > ThemeType.Fade.ordinal());
        // Theme rows follow ThemeType order.
        themes.getChildAt(ThemeType.Fade.ordinal()).performClick();
        assertEquals("Fade", app.getSavedTheme());
        // Picking a theme saves it and starts a new render.
        TestSupport.render(shadowOf(app).getNextStartedService());
        assertEquals(90, app.selectedImages.size());
        assertTrue(app.selectedImages.stream().allMatch(path -> path.contains("/Fade/")));
        // The old Mix frames are deleted asynchronously.
        TestSupport.idleUntil(() -> !mix.exists());
    }

    @Test
    public void threeSecondSlidesTickEveryHundredMsAndMakeANineSecondMovie() {
        main.findViewById(R.id.lbtnTimer).performClick();
        SeekBar bar = main.findViewById(R.id.sldTimer);
        bar.setProgress(3);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals("Slide Change Duration : 3Sec.", text(R.id.txtSlideDuration));
        // 3 slides x 3 s = 9 s. Each tick is 3000 ms / 30 = 100 ms.
        assertEquals("Movie Length : 9 Sec.", text(R.id.txtMovieLength));
        assertTicksEvery(100);
        assertEquals("00:09", text(R.id.tvRightSeek));
    }

    @Test
    public void aFrameOverlaysThePreviewAndIsWrittenAndPositionZeroClearsIt() throws Exception {
        main.findViewById(R.id.lbtnFrame).performClick();
        RecyclerView frames = main.findViewById(R.id.rcFrame);
        // The frame list offers four choices.
        TestSupport.idleUntil(() -> frames.getChildCount() == 4);
        ImageView overlay = main.findViewById(R.id.idframe);
        File png = new File(FileUtils.tempFolder, "frame.png");
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing frame 1 shows the overlay and writes frame.png one screen width wide.
        TestSupport.idleUntil(() -> overlay.getDrawable() != null && png.length() > 0);
        assertEquals(AppState.getScreenWidth(main), BitmapFactory.decodeFile(png.getPath()).getWidth());
        frames.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0 leaves the overlay as a BitmapDrawable that holds no bitmap.
        assertNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeLeavingForHome() {
        main.findViewById(R.id.lbtnTimer).performClick();
        main.onBackPressed();
        // The first Back only closes the open timer panel and shows the button bar again.
        assertEquals(View.GONE, main.findViewById(R.id.timerLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonlayout).getVisibility());
        app.saveTheme("Zoom");
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Confirming the dialog goes home and resets the saved theme to Mix, even though Zoom was
        // saved.
        assertEquals("Mix", app.getSavedTheme());
    }
}
