package com.talmetec.api2.download;

import com.talmetec.api2.network.AdError2;

public interface DownloadCallback {
    void onResult(AdError2 error);
}
