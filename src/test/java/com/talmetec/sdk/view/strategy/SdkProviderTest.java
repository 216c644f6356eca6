/*
 * Checks that acquiring the content provider declared under the given authority creates it, and
 * that its creation writes the current time into AdClientContext.sInitApplicationTimeWithCold.
 */
package com.talmetec.sdk.view.strategy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;

import com.talmetec.sdk.client.AdClientContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkProviderTest {

    @Test
    public void theDeclaredProviderSetsTheColdStartTimeWhenCreated() {
        // Reset to 0 first so a value written before this test cannot satisfy the range check
        // below.
        AdClientContext.sInitApplicationTimeWithCold = 0;
        long start = System.currentTimeMillis();
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.bravotra.android.huanlejubaopen.SdkProvider");
        assertNotNull(client);
        client.close();
        long set = AdClientContext.sInitApplicationTimeWithCold;
        // The stored time must fall between the moment just before the provider was acquired and
        // this check.
        assertTrue(set + " not in [" + start + ", now]", set >= start && set <= System.currentTimeMillis());
    }
}
