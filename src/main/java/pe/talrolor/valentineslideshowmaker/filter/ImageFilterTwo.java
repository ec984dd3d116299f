/*
 * Turns the image to greyscale with GPUImage's grayscale filter, which takes no settings.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

public class ImageFilterTwo extends GPUImageGrayscaleFilter {
    public ImageFilterTwo(Context context) {
        super();
    }
}
