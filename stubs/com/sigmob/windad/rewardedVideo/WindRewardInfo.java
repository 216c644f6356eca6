package com.sigmob.windad.rewardedVideo;

// Stand-in for Sigmob's close info: whether the video was played to the end.

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
