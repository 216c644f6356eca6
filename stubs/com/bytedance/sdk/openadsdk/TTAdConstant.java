package com.bytedance.sdk.openadsdk;

// Stand-in for Pangle's constants that the game uses.

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
