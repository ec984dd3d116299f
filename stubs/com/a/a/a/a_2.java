// Stand-in for the colour-picker dialog library: the positive button's listener, handed the chosen
// colour and all the colours shown.
package com.a.a.a;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
