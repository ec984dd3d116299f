// Stand-in for the IndicatorSeekBar library, under the member names MainActivity calls:
// a(SeekParams) on every change, a(bar) when a touch starts, b(bar) when it ends.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void a(SeekParams seekParams);

    void a(IndicatorSeekBar seekBar);

    void b(IndicatorSeekBar seekBar);
}
