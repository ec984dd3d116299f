// Stand-in for the colour-picker dialog library: told of each colour the user taps.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
