// Stand-in for the IndicatorSeekBar library: one change of the bar, under the field names
// MainActivity reads.
package com.warkiz.widget;

public class SeekParams {
    /** The bar that changed. */
    public IndicatorSeekBar a;
    /** Its progress. */
    public int b;
    /** Its progress as a float. */
    public float c;
    /** Whether the user moved it. */
    public boolean d;
    /** The thumb's tick, counted from the bar's minimum. */
    public int e;
    /** The tick's text. */
    public String f;
}
