/*
 * Runs HookDetector.detectHook under Robolectric with the "activity" and "package" services made
 * unavailable, and expects it to report no hook.
 */
package com.app.config;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class HookDetectorTest {

    @Test
    public void servicesThatCannotBeLookedUpReportNoHook() {
        // With availability set to false, ServiceManager lookups of that name give null.
        ShadowServiceManager.setServiceAvailability("activity", false);
        ShadowServiceManager.setServiceAvailability("package", false);
        assertFalse(HookDetector.detectHook());
    }
}
