// Stand-in for the IndicatorSeekBar library: a plain seek bar (android:min, android:max) that
// reports each change to its OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Extends SeekBar here, unlike the library's IndicatorSeekBar, which is a custom View with ticks.
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekParams params = new SeekParams();
                params.seekBar = IndicatorSeekBar.this;
                params.progress = progress;
                params.progressFloat = progress;
                params.fromUser = fromUser;
                // Counts each progress step from the minimum, not the library's tick index.
                params.thumbPosition = progress - getMin();
                params.tickText = String.valueOf(progress);
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
