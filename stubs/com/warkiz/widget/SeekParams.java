// Stand-in for the IndicatorSeekBar library: one change of the bar.
package com.warkiz.widget;

public class SeekParams {
    /** The bar that changed. */
    public IndicatorSeekBar seekBar;
    /** Its progress. */
    public int progress;
    /** Its progress as a float. */
    public float progressFloat;
    /** Whether the user moved it. */
    public boolean fromUser;
    /** The thumb's tick, counted from the bar's minimum. */
    public int thumbPosition;
    /** The tick's text. */
    public String tickText;
}
