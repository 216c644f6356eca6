package com.bytedance.sdk.openadsdk;

// Stand-in for Pangle's dislike reason: the stand-in ads offer none.

public class FilterWord {
}
