// Stand-in for the ColorSeekBar library: a seek bar over the colours of an array resource that
// reports the colour under its thumb.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Extends SeekBar here, unlike the library's ColorSeekBar, which is a custom View.
 */
public class ColorSeekBar extends SeekBar {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] colors = new int[0];

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int resId) {
        TypedArray array = getResources().obtainTypedArray(resId);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        setMax(colors.length - 1);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }

    public void setOnColorChangeListener(final OnColorChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Always passes 0 as alphaBarPosition, while the library reports its alpha bar's
                // position.
                listener.onColorChangeListener(progress, 0, colors[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
