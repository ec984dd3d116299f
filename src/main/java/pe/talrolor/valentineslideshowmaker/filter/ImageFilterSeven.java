/*
 * Applies gamma 1.8 with GPUImage's gamma filter, where 1.0 leaves the image unchanged.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;

public class ImageFilterSeven extends GPUImageGammaFilter {
    public ImageFilterSeven(Context context) {
        super(1.8f);
    }
}
