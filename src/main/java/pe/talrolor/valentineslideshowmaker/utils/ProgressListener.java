package pe.talrolor.valentineslideshowmaker.utils;

/**
 * Receives the render progress in percent on the main thread.
 */
public interface ProgressListener {
    void onProgress(float percent);
}
