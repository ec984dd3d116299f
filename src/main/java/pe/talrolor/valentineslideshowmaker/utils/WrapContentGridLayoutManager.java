/*
 * Adds nothing to GridLayoutManager yet: the constructor hands the context and span count straight
 * through.
 */
package pe.talrolor.valentineslideshowmaker.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
