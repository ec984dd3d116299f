/*
 * Brightens the image with GPUImage's brightness filter at 0.25, where 0 leaves it unchanged.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class ImageFilterFive extends GPUImageBrightnessFilter {
    public ImageFilterFive(Context context) {
        super(0.25f);
    }
}
