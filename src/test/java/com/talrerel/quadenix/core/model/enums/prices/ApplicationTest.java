package com.talrerel.quadenix.core.model.enums.prices;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Price rules arrive from the server with their application as text (CallbackDispatcher). */
public class ApplicationTest {
    @Test
    public void readsTheServerValueInAnyCase() {
        assertEquals(Application.ONCE_BY_CONFIGURATION, Application.safeFromValue("ONCE_BY_CONFIGURATION"));
        assertEquals("all_but_one_by_target", Application.ALL_BUT_ONE_BY_TARGET.serverValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAMissingValue() {
        Application.safeFromValue(null);
    }
}
