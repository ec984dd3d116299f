package pe.talrolor.valentineslideshowmaker.model;

/**
 * A photo picked from the device, by its file path.
 */
public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
