/*
 * Receives the window and draw events of an ad container; JHFeedsListFrameLayout calls each method
 * right after its own framework handling.
 */
package com.talmetec.api2.ad;

import android.graphics.Canvas;

/**
 * 广告容器的窗口与绘制事件
 */
public interface AdWindowListener {

    void onWindowVisibilityChanged(int visibility);

    void dispatchDraw(Canvas canvas);

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
