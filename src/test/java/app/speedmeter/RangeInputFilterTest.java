/*
 * Checks RangeInputFilter by typing keys one at a time into an EditText that has it as its only
 * filter, then reading the text back.
 */
package app.speedmeter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    private static String type(RangeInputFilter filter, String... keys) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{filter});
        for (String key : keys) {
            editText.getText().append(key);
        }
        return editText.getText().toString();
    }

    @Test
    public void keepsOnlyEntriesWithinTheBoundsInEitherOrder() {
        // Each append passes through the filter: "5" and "50" fit, "500" is over 100 and "x" is no
        // number, so both are dropped.
        assertEquals("50", type(new RangeInputFilter("1", "100"), "5", "0", "0", "x"));
        // Swapped bounds accept the same entries.
        assertEquals("50", type(new RangeInputFilter("100", "1"), "5", "0", "0", "x"));
        // A lone "0" is below the lower bound 1, so nothing is kept.
        assertEquals("", type(new RangeInputFilter("1", "100"), "0"));
    }
}
