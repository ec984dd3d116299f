package pe.talrolor.valentineslideshowmaker.utils;

import java.io.File;

/**
 * Rendered frames live in tempFolder/theme/slide. Files directly in tempFolder (frame.png,
 * video.txt) are not frames.
 */
public class FileUtils {

    public static File tempFolder;

    public static File getImageDirectory(String theme, int slide) {
        File folder = new File(tempFolder, theme + "/" + slide);
        folder.mkdirs();
        return folder;
    }

    public static void removeThemeFiles(String theme) {
        delete(new File(tempFolder, theme));
    }

    /**
     * Deletes the frames of every theme; frame.png stays for launchEncoding.
     */
    public static void deleteTempFiles() {
        File[] files = tempFolder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) delete(file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
