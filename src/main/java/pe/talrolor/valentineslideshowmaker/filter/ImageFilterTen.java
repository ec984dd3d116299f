/*
 * Turns the image into a sketch-like edge drawing with GPUImage's sketch filter defaults.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

public class ImageFilterTen extends GPUImageSketchFilter {
    public ImageFilterTen(Context context) {
        super();
    }
}
