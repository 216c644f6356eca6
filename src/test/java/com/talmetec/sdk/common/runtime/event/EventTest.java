/*
 * Checks that Event.obtain results compare equal by action name alone, and are never equal to null
 * or to a plain String.
 */
package com.talmetec.sdk.common.runtime.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void equalsComparesActionNames() {
        // Built at run time so it is a separate String object from the literal, so the first
        // assertion passes only if equals compares contents rather than references.
        String built = new StringBuilder("expo").append("sure").toString();
        assertEquals(Event.obtain("exposure"), Event.obtain(built));
        assertNotEquals(Event.obtain("exposure"), Event.obtain("click"));
        assertFalse(Event.obtain("exposure").equals(null));
        assertFalse(Event.obtain("exposure").equals("exposure"));
    }
}
