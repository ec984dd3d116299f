/*
 * Renders slideshow transition frames in a background IntentService. onHandleIntent takes the
 * theme name from the intent and the slide list from AppState, clears the application's list, and
 * runs generateSlides on the service's worker thread. generateSlides composes each slide onto a
 * background and runs the theme's transition between consecutive slides. It writes each frame as a
 * JPEG, appends the frame's path to app.selectedImages and posts progress to the main thread after
 * each append. Generation stops early when the saved theme changes, Application.isExiting is set
 * or running is cleared, and the static finished flag shows other code when it ended.
 */
package pe.talrolor.valentineslideshowmaker.srvc;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.Application;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.themes.ThemeType;
import pe.talrolor.valentineslideshowmaker.themes.Transitions;
import pe.talrolor.valentineslideshowmaker.utils.BitmapUtils;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;
import pe.talrolor.valentineslideshowmaker.utils.ProgressListener;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

public class ImgSrv extends IntentService {

    Application app;
    private String theme;
    /**
     * Set to true when the slide loop ends, including a break after a theme change, or when
     * exiting while held; a stop through running returns without setting it.
     */
    public static boolean finished;

    /**
     * Read after each slide; when false, generation ends through stopSelf without clearing the
     * Glide disk cache.
     */
    public static volatile boolean running = true;
    ArrayList<ImageItem> slides;

    /**
     * Slide count taken at the start of generation; reportProgress uses it as the denominator.
     */
    int totalSlides;

    public ImgSrv() {
        this(ImgSrv.class.getName());
    }

    public ImgSrv(String name) {
        super(name);
    }

    /**
     * Renders the transition frames for the selected images to files and
     * collects their paths in the application so that they can be used
     * for playing the slideshow
     */
    private synchronized void generateSlides() {
        totalSlides = slides.size();
        Bitmap bitmap1 = null, bitmap2 = null;


        for (int i = 0; i < slides.size(); i++) {
            // Generation stops once the saved theme no longer matches the requested one, or once
            // Application.isExiting is set.
            if (!isThemeSelected() || Application.isExiting)
                break;
            File imgFolder = FileUtils.getImageDirectory(app.defaultTheme.toString(), i);

            // For the first slide both bitmap1 and bitmap2 come from slide 0, so the first
            // transition runs from the image to itself; later slides reuse the previous bitmap2 as
            // bitmap1 unless it is missing or recycled.
            if (i == 0) {
                Bitmap bitmap = BitmapUtils.loadBitmap(slides.get(i).path);
                Bitmap uncropped = BitmapUtils.createBackground(bitmap, Application.imageHeight, Application.imageWidth);
                bitmap1 = BitmapUtils.composeOnBackground(bitmap, uncropped, Application.imageHeight, Application.imageWidth);

                uncropped.recycle();
                bitmap.recycle();
                System.gc();
            } else if (bitmap1 == null || bitmap1.isRecycled()) {
                Bitmap bitmap = BitmapUtils.loadBitmap(slides.get(i).path);
                Bitmap uncropped = BitmapUtils.createBackground(bitmap, Application.imageHeight, Application.imageWidth);
                bitmap1 = BitmapUtils.composeOnBackground(bitmap, uncropped, Application.imageHeight, Application.imageWidth);

                uncropped.recycle();
                bitmap.recycle();
            }

            Bitmap bitmap = BitmapUtils.loadBitmap(slides.get(i).path);
            Bitmap uncropped = BitmapUtils.createBackground(bitmap, Application.imageHeight, Application.imageWidth);
            bitmap2 = BitmapUtils.composeOnBackground(bitmap, uncropped, Application.imageHeight, Application.imageWidth);

            uncropped.recycle();
            bitmap.recycle();
            System.gc();

            // Transitions are picked cyclically: with 3 transitions, slide 4 uses index 4 % 3 = 1.
            Transitions.Transition transition = app.defaultTheme.getTransitions()
                    .get(i % app.defaultTheme.getTransitions().size());
            transition.prepare(bitmap1, bitmap2);

            for (float bmpCount = 0; bmpCount < Transitions.frameCount; ) {
                if (!isThemeSelected() || Application.isExiting)
                    break;
                Bitmap frame = null;

                // With ThemeType.None both inputs are the current slide, so each frame shows that
                // image alone.
                if (app.defaultTheme == ThemeType.None) {
                    frame = transition.getFrame(bitmap2, bitmap2, (int) bmpCount);
                } else {
                    frame = transition.getFrame(bitmap1, bitmap2, (int) bmpCount);
                }

                // continue skips the bmpCount increment, and the check at the top of the loop then
                // breaks out.
                if (!isThemeSelected())
                    continue;

                // Frame 7 is saved as img07.jpg in the slide's folder, replacing a file of the
                // same name from an earlier run.
                File file = new File(imgFolder, String.format("img%02d.jpg", (int) bmpCount));
                try {
                    if (file.exists())
                        file.delete();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    frame.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                boolean selectLimitChanges = false;

                // Busy-wait while the application holds the generation
                while (app.isSingleMode) {
                    // While held, a selectionLimit other than Integer.MAX_VALUE moves the slide
                    // index to that limit, and the outer loop's increment then continues from the
                    // slide after it.
                    if (app.selectionLimit != Integer.MAX_VALUE) {
                        i = app.selectionLimit;
                        selectLimitChanges = true;
                    }
                    if (Application.isExiting) {
                        finished = true;
                        stopSelf();
                        return;
                    }
                }

                if (selectLimitChanges) {
                    ArrayList<String> tempImageArray = new ArrayList<>();
                    tempImageArray.addAll(app.selectedImages);
                    app.selectedImages.clear();

                    // Trims the list to the entries of the slides before the limit: a limit of 3
                    // keeps max(0, 2) * 30 = 60 entries. The limit is then reset to
                    // Integer.MAX_VALUE so the trim happens once.
                    int maxImages = Math.max(0, i - 1) * 30;
                    int selectCount = Math.min(tempImageArray.size(), maxImages);

                    for (int k = 0; k < selectCount; k++) {
                        app.selectedImages.add(tempImageArray.get(k));
                    }
                    app.selectionLimit = Integer.MAX_VALUE;
                }

                if (!isThemeSelected() || Application.isExiting)
                    break;

                // Without a theme only frame 0 is rendered, its path is added 30 times, and
                // bmpCount jumps to frameCount to end the slide. Otherwise each frame's path is
                // added once and the last frame's path eight more times.
                if (app.defaultTheme == ThemeType.None) {
                    for (int k = 0; k < 30; k++) {
                        if (!isThemeSelected() || Application.isExiting)
                            break;
                        app.selectedImages.add(file.getAbsolutePath());
                        reportProgress();
                    }
                    bmpCount = Transitions.frameCount;
                    continue;
                } else {
                    app.selectedImages.add(file.getAbsolutePath());
                    reportProgress();
                    if (bmpCount == Transitions.frameCount - 1) {
                        for (int k = 0; k < 8; k++) {
                            if (!isThemeSelected() || Application.isExiting)
                                break;
                            app.selectedImages.add(file.getAbsolutePath());
                            reportProgress();
                        }
                    }
                }
                bmpCount++;
            }

            // bitmap2 becomes the start image of the next slide's transition.
            if (running) {
                bitmap1 = bitmap2;
            } else {
                stopSelf();
                return;
            }
        }
        // Reached on normal completion and after a break caused by a theme change or by exiting.
        Glide.get(this).clearDiskCache();
        finished = true;
    }

    private boolean isThemeSelected() {
        // Relies on theme having been read from the intent in onHandleIntent.
        return theme.equals(app.getSavedTheme());
    }

    /**
     * Publishes the current progress on the main thread
     */
    private void reportProgress() {
        // Each slide gives 30 entries. With 5 slides and 60 entries: 60 * 100 / 150 = 40%.
        final float percent = app.selectedImages.size() * 100f / (totalSlides * 30);
        // percent is computed on the worker thread. The listener is looked up only when the
        // Runnable runs on the main thread, so a listener removed in the meantime is skipped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressListener listener = app.getProgressListener();
                if (listener != null) {
                    listener.onProgress(percent);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // app is set here, before any intent is handled on the worker thread.
        app = Application.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        theme = intent.getStringExtra("selected_theme");
        // slides refers to the shared AppState list itself, so changes to it during generation
        // affect the loop, which reads its size on every pass.
        slides = AppState.selectedItems;

        // The list is cleared before generation because reportProgress derives the percentage from
        // its size.
        app.clearSelectedImages();
        finished = false;
        generateSlides();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
