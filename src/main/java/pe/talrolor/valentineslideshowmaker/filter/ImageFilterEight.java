/*
 * Sharpens the image with GPUImage's sharpen filter at a fixed sharpness of 2.0.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class ImageFilterEight extends GPUImageSharpenFilter {
    public ImageFilterEight(Context context) {
        super(2.0f);
    }
}
