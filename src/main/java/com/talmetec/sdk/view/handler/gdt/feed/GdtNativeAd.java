/*
 * Binds a loaded SDK native ad to a NativeAdContainer that the caller supplies, and reuses the
 * parent class's event wiring and reporting. bindView builds the list of clickable views. When the
 * response has a non-zero frame type and the container has no NMoveFrameLayout child, it also
 * applies frame margins and frame click setup. It then calls the inherited bindAdToView and its
 * own applyStrategy, which wraps the container in a GdtNativeAdView. Any other view type is
 * rejected with null. Exposure callbacks registered by the parent still run the parent's private
 * applyStrategy, because a private method is not overridden.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.NativeAdData;
import com.talmetec.sdk.client.NativeAdListener;
import com.talmetec.sdk.common.helper.DimensionHelper;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.debug.DebugLog;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.strategy.StrategyFactory;
import com.talmetec.sdk.view.strategy.click.IeFilterStrategy;
import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.view.widget.NMoveFrameLayout;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 广点通自渲染广告数据（仅绑定NativeAdContainer视图）
 *
 */
public class GdtNativeAd extends GdtNativeAdData
        implements NativeAdData {

    /**
     * Hands both arguments to the parent, which stores them and builds the exposeId, so adResponse
     * and its client request must be non-null.
     */
    public GdtNativeAd(NativeUnifiedADData nativeUnifiedADData, AdResponse adResponse) {
        super(nativeUnifiedADData, adResponse);
    }

    // 应用策略
    private void applyStrategy(View viewToRender, boolean isHotStart) {
        // A recycled ad has released its response, so the strategy is skipped rather than
        // dereferencing it.
        if (isRecycled()) {
            Logger.i("ESPGDTND", "apply abort, reason recycled");
            return;
        }
        // Resolves the activity from the client request, falling back to the one given to attach.
        // It may be null: debug mode only prints a notice, and the null is still passed to the
        // factory and the view.
        Activity activityContext = AdClientContext.getActivity(adResponse.getClientRequest(), activity);
        if (null == activityContext && AdConfig.getInstance().isDebugMode()) {
            DebugLog.print("activity context not found!!!");
        }
        // Each call creates a fresh strategy and GdtNativeAdView and overwrites the fields that
        // recycle later releases. The view receives this ad, the click view last stored by
        // bindView and the resolved activity.
        strategyHolder = StrategyFactory.getInstance().create(adResponse, activityContext);
        strategyView = new GdtNativeAdView(viewToRender, this, strategyHolder, clickView, activityContext);
        strategyHolder.apply(strategyView, isHotStart);
        IeFilterStrategy.apply(adResponse,activityContext);
    }

    // 绑定广告（仅支持NativeAdContainer）
    @Override
    public View bindView(View view,
                         ViewGroup.LayoutParams layoutParams,
                         FrameLayout.LayoutParams frameLayoutParams,
                         final List<View> views,
                         View clickView,
                         final NativeAdListener listener) {

        // A null view or a recycled ad yields null, so callers must check the result before adding
        // it to a layout.
        if (view == null) {
            return null;
        }
        if (isRecycled()) {
            Logger.i("ESPGDTND", "bindView enter, adResponse is null");
            return null;
        }

        // The bound view goes first when the caller's list lacks it, followed by every caller
        // view. Example: views [a, b] with view c gives [c, a, b], and views [c, a] gives [c, a].
        // When views is null the list stays empty.
        ArrayList<View> clickViews = new ArrayList<>();
        // Stored before binding so that applyStrategy hands it to the strategy view.
        this.clickView = clickView;
        if (views != null) {
            // 增加主动点击view
            if (views.indexOf(view) == -1) {
                Logger.i("ESPGDTND", "bindView enter, add clickable view");
                clickViews.add(view);
            }
            Logger.i("ESPGDTND", "bindView enter, view = " + view + " , clickableViews size = " + views.size());
            clickViews.addAll(views);
        }

        if (view instanceof NativeAdContainer) {
            Logger.i("ESPGDTND", "bindView enter, NativeAdContainer return");
            NativeAdContainer nativeAdContainer = (NativeAdContainer) view;
            // Stored on the ad so the parent's click and exposure reports carry it; a value of 0
            // skips all the frame handling below.
            frameType = adResponse.getResponseData().getFrame();
            if (frameType != 0) {
                // 容器内没有NMoveFrameLayout时，设置边距并添加图片样式的点击事件
                boolean isHasClick = false;
                // The margin and frame setup is skipped when any direct child of the container is
                // already an NMoveFrameLayout.
                for (int i = 0 ; i < nativeAdContainer.getChildCount(); i ++) {
                    View subView = nativeAdContainer.getChildAt(i);
                    if (subView instanceof NMoveFrameLayout) {
                        isHasClick = true;
                        break;
                    }
                }
                if (!isHasClick) {
                    // 设置广告边距和处理点击
                    int margin = DimensionHelper.dpToPx(view.getContext(),12.0);
                    for (int i = 0; i < nativeAdContainer.getChildCount(); i ++) {
                        FrameLayout.LayoutParams subLayoutParams = (FrameLayout.LayoutParams) nativeAdContainer.getChildAt(i).getLayoutParams();
                        subLayoutParams.setMargins(margin,margin,margin,margin);
                    }
                    AdClickHelper.setupFrame(frameType, view.getContext(), nativeAdContainer);
                }
            }
            // Binding uses the context that AdClientContext finds, not the container's own. An
            // AdSdkException raised in this block is logged and makes bindView return null.
            try {
                Context context = AdClientContext.findAvailableContext();
                bindAdToView(frameLayoutParams, clickViews, listener, context, nativeAdContainer);
                // Runs the hot-start strategy right after the SDK event listener is attached.
                applyStrategy(nativeAdContainer, true);
            } catch (AdSdkException e) {
                e.printStackTrace();
                Logger.i("ESPGDTND", "AdSdkException enter , " + e.getMessage());
                return null;
            }
            return view;
        }
        return null;
    }

    @Override
    public View bindView(View view,
                         ViewGroup.LayoutParams layoutParams,
                         FrameLayout.LayoutParams frameLayoutParams,
                         List<View> views,
                         NativeAdListener listener) {
        // Passes a null click view, which replaces any click view stored by an earlier bind.
        return bindView(view, layoutParams, frameLayoutParams, views, null, listener);
    }
}
