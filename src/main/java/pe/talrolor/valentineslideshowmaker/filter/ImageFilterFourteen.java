/*
 * Shifts every colour's hue by 90 degrees with GPUImage's hue filter.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

public class ImageFilterFourteen extends GPUImageHueFilter {
    public ImageFilterFourteen(Context context) {
        super(90.0f);
    }
}
