/*
 * Input filter that rejects an edit unless the resulting text parses as an integer between min and
 * max inclusive, whichever order they were given in.
 */
package app.speedmeter;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter
        implements InputFilter {
    public int max;
    public int min;

    public RangeInputFilter(String minValue, String maxValue) {
        this.min = Integer.parseInt(minValue);
        this.max = Integer.parseInt(maxValue);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int inRange;
        try {
            // Appends the new text to the existing text. For example, with range 1 to 120,
            // existing "12" plus typed "5" gives 125, which is out of range, so the keystroke is
            // dropped.
            int input = Integer.parseInt(dest.toString() + source.toString());
            inRange = this.max > this.min ? (input >= this.min && input <= this.max ? 1 : 0) : (input >= this.max && input <= this.min ? 1 : 0);
        } catch (NumberFormatException numberFormatException) {
            inRange = 0;
        }
        if (inRange != 0) {
            // Returning null keeps the edit as typed, while an empty string drops it.
            return null;
        }
        return "";
    }
}
