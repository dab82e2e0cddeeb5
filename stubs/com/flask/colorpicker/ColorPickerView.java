// Stand-in for the colour picker library's ColorPickerView, which no registry here serves: only the
// wheel types that callers name.
package com.flask.colorpicker;

/**
 * Not a View in this stub, unlike the library's ColorPickerView.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
