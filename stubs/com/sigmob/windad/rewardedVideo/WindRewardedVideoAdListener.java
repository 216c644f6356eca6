package com.sigmob.windad.rewardedVideo;

// Stand-in for Sigmob's reward video listener.

import com.sigmob.windad.WindAdError;

public interface WindRewardedVideoAdListener {
    void onVideoAdLoadSuccess(String placementId);
    void onVideoAdPreLoadSuccess(String placementId);
    void onVideoAdPreLoadFail(String placementId);
    void onVideoAdLoadError(WindAdError error, String placementId);
    void onVideoAdPlayStart(String placementId);
    void onVideoAdPlayError(WindAdError error, String placementId);
    void onVideoAdPlayEnd(String placementId);
    void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId);
    void onVideoAdClicked(String placementId);
}
