// Small working replacement for the uz.shift.colorpicker library, which no reachable registry
// serves: written from this app's calls.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
