/*
 * Tints the image sepia with GPUImage's sepia filter at its default intensity.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class ImageFilterOne extends GPUImageSepiaToneFilter {
    public ImageFilterOne(Context context) {
        super();
    }
}
