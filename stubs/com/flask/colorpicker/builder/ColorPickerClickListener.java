// Stand-in for the colour-picker dialog library: the positive button's listener, handed the chosen
// colour and all the colours shown.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
