/*
 * Receives one AdError2 as the result of an ad operation; the splash and reward callbacks extend
 * it.
 */
package com.talmetec.api2.download;

import com.talmetec.api2.network.AdError2;

public interface AdErrorCallback {
    void onResult(AdError2 error);
}
