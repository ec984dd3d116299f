/*
 * Inverts every colour channel of the image with GPUImage's colour invert filter.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;

public class ImageFilterThree extends GPUImageColorInvertFilter {
    public ImageFilterThree(Context context) {
        super();
    }
}
