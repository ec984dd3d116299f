/*
 * Raises contrast with GPUImage's contrast filter at 1.8, where 1.0 leaves it unchanged.
 */
package pe.talrolor.valentineslideshowmaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

public class ImageFilterFour extends GPUImageContrastFilter {
    public ImageFilterFour(Context context) {
        super(1.8f);
    }
}
