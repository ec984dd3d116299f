// Stand-in for the colour-picker dialog library: holds the wheel types the builder is given.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
