/*
 * Checks the quantity filter capped at 99 by inserting typed text into an existing value. A null
 * result keeps the edit as typed, and an empty string drops it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart's quantity field (CartAdapter) takes quantities up to 99 through this filter. */
@RunWith(RobolectricTestRunner.class)
public class MaxValueInputFilterTest {
    private final MaxValueInputFilter filter = new MaxValueInputFilter(99);

    private CharSequence type(String typed, String before, int at) {
        // dstart equals dend, so the typed text is inserted at the cursor without replacing any of
        // the existing value.
        return filter.filter(typed, 0, typed.length(), new SpannedString(before), at, at);
    }

    @Test
    public void keepsQuantitiesUpToTheMaximum() {
        assertNull(type("9", "9", 1));
    }

    @Test
    public void dropsEditsPastTheMaximumOrNotNumbers() {
        // "10" followed by "0" makes 100, one past the cap.
        assertEquals("", type("0", "10", 2));
        assertEquals("", type("x", "1", 1));
    }
}
