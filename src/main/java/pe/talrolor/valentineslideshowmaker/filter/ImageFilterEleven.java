/*
 * Gives a cartoon look with GPUImage's toon filter at its default threshold and levels.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

public class ImageFilterEleven extends GPUImageToonFilter {
    public ImageFilterEleven(Context context) {
        super();
    }
}
