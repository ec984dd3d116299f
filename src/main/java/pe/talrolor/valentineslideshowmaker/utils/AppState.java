package pe.talrolor.valentineslideshowmaker.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.model.ImageItem;

/**
 * State shared by the screens and the render service: the selected photos, the chosen music, the
 * output folder and the encoding command.
 */
public class AppState {

    public static ArrayList<ImageItem> selectedItems = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<String> pendingImages = new ArrayList<>();
    public static ArrayList<String> videoFrames = new ArrayList<>();
    public static int selectedPosition;
    public static int selectedThumbIndex;
    public static int selectedThemeIndex;
    public static int themeMode;
    public static int launchMode;
    public static String musicPath;
    public static String musicName;
    public static String outputFolder;
    public static String videoPath;
    public static String[] ffmpegCommand;

    private static Context appContext;
    private static Activity activity;

    /**
     * Called once by the Application: output goes to the app's folder in the shared Movies folder,
     * rendered frames to its .tempM folder.
     */
    public static void prepare(Context context) {
        appContext = context;
        outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SlideshowMaker").getAbsolutePath();
        FileUtils.tempFolder = new File(outputFolder, ".tempM");
    }

    public static void attachActivity(Activity current) {
        activity = current;
    }

    /**
     * Creates the output folder and the temp folder when they are missing.
     */
    public static void refresh() {
        FileUtils.tempFolder.mkdirs();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the density of the activity on screen, or of the application before any is attached.
     */
    public static int dpToPx(int dp) {
        Context context = activity != null ? activity : appContext;
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void scanMediaFile(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }
}
