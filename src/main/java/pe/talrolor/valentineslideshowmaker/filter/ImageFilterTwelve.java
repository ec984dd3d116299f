/*
 * Reduces each colour channel to four levels with GPUImage's posterize filter, which gives flat
 * bands.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;

public class ImageFilterTwelve extends GPUImagePosterizeFilter {
    public ImageFilterTwelve(Context context) {
        super(4);
    }
}
