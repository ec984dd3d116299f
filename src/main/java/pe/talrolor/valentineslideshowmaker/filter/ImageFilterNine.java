/*
 * Gives an embossed relief look with GPUImage's emboss filter at its default intensity.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;

public class ImageFilterNine extends GPUImageEmbossFilter {
    public ImageFilterNine(Context context) {
        super();
    }
}
