// Stand-in for the IndicatorSeekBar library: a plain seek bar (android:min, android:max) that
// reports each change to its OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekParams params = new SeekParams();
                params.a = IndicatorSeekBar.this;
                params.b = progress;
                params.c = progress;
                params.d = fromUser;
                params.e = progress - getMin();
                params.f = String.valueOf(progress);
                listener.a(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.b(IndicatorSeekBar.this);
            }
        });
    }
}
