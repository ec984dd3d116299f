package pe.talrolor.valentineslideshowmaker.model;

import android.graphics.Path;

/**
 * One stroke drawn on the photo. Colour 0 is an eraser stroke.
 */
public class FilterItem {
    public Path path;
    public int color;
    public int stroke;

    public FilterItem(Path path, int color, int stroke) {
        this.path = path;
        this.color = color;
        this.stroke = stroke;
    }
}
