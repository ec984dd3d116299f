/*
 * Sets colour saturation to 1.8 with GPUImage's saturation filter, where 1.0 leaves it unchanged.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class ImageFilterSix extends GPUImageSaturationFilter {
    public ImageFilterSix(Context context) {
        super(1.8f);
    }
}
