package pe.talrolor.valentineslideshowmaker.setup;

import android.content.Context;

import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;

/**
 * Runs at application start, after AppState.prepare has set the folders.
 */
public class AppInitializer {

    /**
     * Creates the output folders and clears the frames left from an earlier run.
     */
    public static void initialize(Context context) {
        AppState.refresh();
        FileUtils.deleteTempFiles();
    }
}
