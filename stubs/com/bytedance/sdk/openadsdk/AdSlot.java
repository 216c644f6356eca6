package com.bytedance.sdk.openadsdk;

// Stand-in for Pangle's ad request: the settings the game's calls make; the stand-in ads are made
// from it.

public class AdSlot {
    String codeId;
    boolean supportDeepLink;
    int adCount = 1;
    int imgAcceptedWidth, imgAcceptedHeight;
    float expressViewWidth, expressViewHeight;
    String rewardName;
    int rewardAmount;
    String userID;
    int orientation;
    String mediaExtra;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { slot.supportDeepLink = support; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setImageAcceptedSize(int width, int height) { slot.imgAcceptedWidth = width; slot.imgAcceptedHeight = height; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressViewWidth = width; slot.expressViewHeight = height; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userID) { slot.userID = userID; return this; }
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }
        public Builder setMediaExtra(String extra) { slot.mediaExtra = extra; return this; }
        /**
         * In this stub, build hands back the one slot this builder fills, so setters called after
         * build still change it; Pangle's builder makes a new AdSlot on each build.
         */
        public AdSlot build() { return slot; }
    }
}
