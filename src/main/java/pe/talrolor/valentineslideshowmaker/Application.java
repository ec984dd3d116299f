/*
 * Holds app-wide state shared through the static instance, which onCreate sets: the selected image
 * paths, the selection limit, the slide length and a progress listener. At start onCreate installs
 * MultiDex, sizes output images from the screen, prepares AppState and runs AppInitializer. It
 * then writes the default theme to the "theme" preferences, which saveTheme and getSavedTheme
 * share.
 */
package pe.talrolor.valentineslideshowmaker;

import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.setup.AppInitializer;
import pe.talrolor.valentineslideshowmaker.themes.ThemeType;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.ProgressListener;

public class Application extends android.app.Application {

    public static boolean isExiting = false;
    public static int imageWidth = 720;
    public static int imageHeight = 720;

    public ThemeType defaultTheme = ThemeType.Mix;
    public ArrayList<String> selectedImages = new ArrayList<>();
    public int selectionLimit = Integer.MAX_VALUE;
    public boolean isSingleMode = false;
    public boolean showHints = true;
    private float slideSeconds = 2.0f;
    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    private static Application instance;
    private ProgressListener progressListener;

    public static Application getInstance() {
        return instance;
    }

    public float getSlideSeconds() {
        return slideSeconds;
    }

    public void saveTheme(String theme) {
        SharedPreferences.Editor editor = this.getSharedPreferences("theme", MODE_PRIVATE).edit();
        editor.putString("current_theme", theme);
        // commit writes synchronously, so a getSavedTheme call right after sees the new value.
        editor.commit();
    }

    public void clearSelectedImages() {
        selectedImages = new ArrayList<>();
    }

    public String getSavedTheme() {
        // Falls back to Mix when no theme has been stored yet.
        return this.getSharedPreferences("theme", MODE_PRIVATE).getString("current_theme", ThemeType.Mix.toString());
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        instance = this;

        // Both sizes take the screen width, so images are square: a 1080-pixel-wide screen gives
        // 1080x1080. The 720 defaults hold only until this runs.
        imageHeight = AppState.getScreenWidth(getApplicationContext());
        imageWidth = AppState.getScreenWidth(getApplicationContext());

        AppState.prepare(getApplicationContext());

        AppInitializer.initialize(getApplicationContext());
        //setting default theme on application start
        AppState.themeMode = 1;
        // Runs on every launch, so a theme saved in an earlier session is replaced by
        // defaultTheme.
        saveTheme(defaultTheme.toString());
    }
}
