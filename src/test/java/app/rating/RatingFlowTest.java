package app.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.preferences.Preferences;
import kotlin.jvm.internal.Ref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the rating is asked: leaving the configurator a third time, unless postponed or answered. */
@RunWith(RobolectricTestRunner.class)
public class RatingFlowTest {
    @Before
    public void setUp() {
        Preferences.ensureInitialized(RuntimeEnvironment.getApplication(), null);
        Preferences.clearAll();
    }

    @After
    public void tearDown() {
        Preferences.clearAll();
    }

    /** One more exit of the configurator, as ConfiguratorController counts it: whether to ask. */
    private static boolean exit() {
        Ref.BooleanRef confirmed = new Ref.BooleanRef();
        RatingFlow.INSTANCE.update(new RatingCheck(confirmed));
        return confirmed.element;
    }

    @Test
    public void askedFromTheThirdExitUntilPostponedOrAnswered() {
        assertFalse(exit());
        assertFalse(exit());
        assertTrue(exit());
        // "Next time" postpones to tomorrow.
        RatingFlow.INSTANCE.postpone(1);
        assertFalse(exit());
        RatingFlow.INSTANCE.postpone(0);
        assertTrue(exit());
        // Answered: never asked again.
        RatingFlow.INSTANCE.update(new RatingUpdate(RatingState.DONE));
        assertFalse(exit());
    }
}
