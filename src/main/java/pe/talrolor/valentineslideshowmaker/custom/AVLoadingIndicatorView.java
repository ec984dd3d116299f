package pe.talrolor.valentineslideshowmaker.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate progress bar that spins the indicator drawable it is given.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Drawable indicator) {
        setIndeterminateDrawable(indicator);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
