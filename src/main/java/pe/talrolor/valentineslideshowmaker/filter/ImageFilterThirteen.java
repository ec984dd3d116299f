/*
 * Darkens the image's edges with GPUImage's vignette filter at its default centre and range.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class ImageFilterThirteen extends GPUImageVignetteFilter {
    public ImageFilterThirteen(Context context) {
        super();
    }
}
