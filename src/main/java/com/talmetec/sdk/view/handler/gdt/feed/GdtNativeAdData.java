/*
 * Wraps one SDK NativeUnifiedADData and the response that produced it, exposing title, images and
 * app flag, and binds the ad into feed views. bindView wraps the caller's content view in an
 * inflated NativeAdContainer inside a FeedListAdLayout tagged with 100, or rebinds such a tagged
 * layout directly. bindAdToView then registers SDK callbacks that report errors, clicks and
 * exposures under one exposeId. applyStrategy runs at bind time with isHotStart true and again on
 * each exposure with false. load preloads video ads with this object relaying the result, and
 * recycle releases the SDK data, strategy and references.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talmetec.R;
import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.AdLoadListener;
import com.talmetec.sdk.client.NativeAdData;
import com.talmetec.sdk.client.NativeAdListener;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.debug.DebugLog;
import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.ad.AdClickChecker;
import com.talmetec.sdk.service.ad.ISpamService;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.report.entity.ReportData;
import com.talmetec.sdk.view.handler.common.ExposureHelper;
import com.talmetec.sdk.view.strategy.AdStrategy;
import com.talmetec.sdk.view.strategy.CachedAdView;
import com.talmetec.sdk.view.strategy.StrategyFactory;
import com.talmetec.sdk.view.strategy.click.AdViewCacheManager;
import com.talmetec.sdk.view.widget.FeedListAdLayout;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 *
 * 广点通信息流广告（原始广告数据）
 *
 */
public class GdtNativeAdData extends GdtNativeMediaAdapter implements AdLoadListener, NativeAdData {

    NativeUnifiedADData gdtNativeData;
    /**
     * Held weakly so this ad does not keep the caller's listener reachable. getListenerOrEmpty
     * maps both a missing and a cleared reference to AdLoadListener.EMPTY.
     */
    volatile WeakReference<AdLoadListener> adLoadListener;
    /**
     * Set only by onLoadCompleted; load uses it to answer an already cached video at once.
     */
    volatile boolean isLoaded = false;

    AdResponse adResponse;

    /**
     * Stays -1 until the first onADExposed, so a click before any exposure reports a click time of
     * 0.
     */
    private long exposeTime = -1;   // 曝光时间
    String exposeId;
    /**
     * The strategy and its view are replaced on every applyStrategy call and released in recycle.
     */
    AdStrategy strategyHolder;
    CachedAdView strategyView;
    View clickView;
    Activity activity;

    /**
     * Set from the response in bindView; read by attachContainer and the click and exposure
     * reports.
     */
    int frameType;

    // 构建
    public GdtNativeAdData(NativeUnifiedADData nativeUnifiedADData, AdResponse adResponse) {
        super(nativeUnifiedADData, adResponse);
        this.gdtNativeData = nativeUnifiedADData;
        this.adResponse = adResponse;
        // A fresh random UUID per instance, prefixed by the code id. It ties the error, click and
        // exposure reports of this one ad together. adResponse and its client request must be
        // non-null.
        this.exposeId = adResponse.getClientRequest().getCodeId() + "_" + UUID.randomUUID().toString();
    }

    // 应用策略
    private void applyStrategy(View viewToRender, boolean isHotStart) {
        // A recycled ad has no response to build a strategy from, so nothing is applied.
        if (isRecycled()) {
            Logger.i("GDTNAD", "apply abort, reason recycled");
            return;
        }
        // The activity may be null; debug mode only prints a notice, and the null is passed on to
        // the factory and the holder.
        Activity activityContext = AdClientContext.getActivity(adResponse.getClientRequest(), activity);
        if (null == activityContext && AdConfig.getInstance().isDebugMode()) {
            DebugLog.print("activity context not found!!!");
        }
        strategyHolder = StrategyFactory.getInstance().create(adResponse, activityContext);
        strategyView = new GdtNativeAdHolder(viewToRender, this, strategyHolder, clickView, activityContext);
        strategyHolder.apply(strategyView, isHotStart);
        // Appends the current exposure timestamp. This is -1 on a hot-start call from a first
        // bindView, and the fresh time on calls from onADExposed.
        strategyView.append("exposedTime",""+exposeTime);
    }

    // 组装广告容器与内容视图
    private void attachContainer(FeedListAdLayout root, LinearLayout container, View contentView, ViewGroup.LayoutParams containerLayoutParams, NativeAdContainer nativeAdContainer) {

        // 采用图文和上下图样式，包装布局
        View frameView = AdClickHelper.wrapFrameView(root, contentView);

        // root receives the ad container, and the content goes into container, which bindView
        // found inside that ad container.
        root.addView(nativeAdContainer);

        // A non-null wrapper from wrapFrameView is added in place of the content view itself.
        if (frameView != null) {    // 图文和上下图
            if (containerLayoutParams != null) {
                container.addView(frameView, containerLayoutParams);
            } else {
                container.addView(frameView);
            }
        } else if (contentView.getParent() != null) {
            // A content view already in a layout is moved into the ad container, and root is
            // appended to the old parent in its place, at the end rather than the old index. The
            // cast requires that parent to be a ViewGroup.
            ViewParent viewParent = contentView.getParent();
            ((ViewGroup) viewParent).removeView(contentView);
            if (containerLayoutParams != null) {
                container.addView(contentView, containerLayoutParams);
            } else {
                container.addView(contentView);
            }
            ((ViewGroup) viewParent).addView(root);
        } else {
            if (containerLayoutParams != null) {
                container.addView(contentView, containerLayoutParams);
            } else {
                container.addView(contentView);
            }
        }

        // 设置图文或上下图样式
        AdClickHelper.setupFrame(frameType, contentView.getContext(), nativeAdContainer);
    }

    // 获取广告数据
    public AdResponse getAdResponse() {
        // Returns null once recycle has run.
        return adResponse;
    }

    // 绑定广告到视图
    void bindAdToView(FrameLayout.LayoutParams layoutParams, List<View> views, final NativeAdListener listener, Context context, NativeAdContainer nativeAdContainer) {
        Logger.i("GDTNAD", "bindAdToView2 enter");
        // The SDK binds the container and click views first, and the event listener is set right
        // after. The callbacks below capture this call's listener and container.
        gdtNativeData.bindAdToView(context, nativeAdContainer, layoutParams, views);
        gdtNativeData.setNativeAdEventListener(new NativeADEventListener() {
            // 广告出错
            @Override
            public void onADError(AdError adError) {
                Logger.i("GDTNAD", "onADError enter , error = " + adError);
                // A recycled ad has no response to report against, so the error is dropped without
                // notifying the client listener.
                if (isRecycled()) {
                    Logger.i("GDTNAD", "onADError enter, adResponse is null , adError = " + adError);
                    return;
                }
                // Converts the SDK error to the client error type, notifies the client listener,
                // then reports it with the shared exposeId.
                com.talmetec.sdk.client.AdError listenerError = new com.talmetec.sdk.client.AdError(adError.getErrorCode(), adError.getErrorMsg());
                listener.onAdError(listenerError);
                ReportData.obtain(listenerError, "error", adResponse)
                        .append("expose_id",exposeId)
                        .startReport();
            }


            // 广告点击
            @Override
            public void onADClicked() {
                Logger.i("GDTNAD", "onADClicked enter");
                if (isRecycled()) {
                    Logger.i("GDTNAD", "onADClicked enter, adResponse is null");
                    return;
                }

                // Milliseconds since the latest exposure, cast to int. For example, an exposure at
                // 1,000,000 and a click at 1,004,500 give 4500; with no exposure yet the value
                // stays 0.
                int exposedTime = 0;
                if (exposeTime != -1) {
                    exposedTime = (int) (System.currentTimeMillis() - exposeTime);
                }
                // The flag comes from the current strategy view. Only the exact string "true"
                // counts as a valid exposure below, and any other value, including null, does not.
                String flag = ExposureHelper.getExposedFlag(strategyView);

                // The value is 1 for app ads and 2 otherwise, and stays -1 only when the SDK data
                // is null.
                int adType = -1;
                if (gdtNativeData != null) {
                    // 应用类广告为1，否则为2
                    if (gdtNativeData.isAppAd()) {
                        adType = 1;
                    } else {
                        adType = 2;
                    }
                }
                // The strategy view is handed to AdViewCacheManager.releaseView before the report
                // is built.
                AdViewCacheManager.releaseView(strategyView);

                boolean isAdShown = AdClickHelper.isAdShown(nativeAdContainer);

                // 仅有效曝光时做br追踪
                boolean isValidExposure = false;
                if ("true".equals(flag)) {
                    isValidExposure = true;
                }
                // isHitBr is consulted only for valid exposures, and any exception it throws
                // leaves the value false.
                boolean isBrTrace = false;
                if (isValidExposure) {
                    try {
                        isBrTrace = AdClickChecker.isHitBr(adResponse.getClientRequest());
                        Logger.i("brTrace", "Feedlist isHitBr = " + isBrTrace);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // clk_clbk_client is 1 when isHitBr matched and 0 otherwise; frame_type and
                // expose_id tie this report to the exposure report.
                ReportData.obtain("click", adResponse)
                        .append("clk_ste", flag)
                        .append("clk_tm", exposedTime)
                        .append("clk_ad_type", adType)
                        .append("clk_ad_shown", isAdShown)
                        .append("expose_id",exposeId)
                        .append("clk_clbk_client",(isBrTrace)?1:0)
                        .append("frame_type",frameType)
                        .append("rc_img_code",AdClickHelper.getImageCode(gdtNativeData,adResponse.getResponseData()))
                        .append("screen_orien",AdClickHelper.getScreenOrientation(activity))
                        .startReport();


                // When isHitBr matched, the click is reported but the client listener is not told.
                // Otherwise it receives onADClicked after the report has been started.
                if (!isBrTrace) {
                    listener.onADClicked();
                }
            }

            // 广告曝光
            @Override
            public void onADExposed() {
                Logger.i("GDTNAD", "onADExposed enter");
                if (isRecycled()) {
                    Logger.i("GDTNAD", "onADExposed enter, adResponse is null");
                    return;
                }
                // Each exposure overwrites the timestamp, so a later click is measured from the
                // latest exposure.
                exposeTime = System.currentTimeMillis();

                // 上报曝光事件
                ReportData.obtain("exposure",adResponse)
                        .append("expose_id",exposeId)
                        .append("frame_type",frameType)
                        .append("rc_img_code",AdClickHelper.getImageCode(gdtNativeData,adResponse.getResponseData()))
                        .append("screen_orien",AdClickHelper.getScreenOrientation(activity))
                        .startReport();


                // The client callback runs after the report. applyStrategy then runs with
                // isHotStart false, rebuilding the strategy and view with this exposure time, and
                // last the exposure count is increased.
                listener.onADExposed();
                applyStrategy(nativeAdContainer,false);

                // 增加曝光计数
                ISpamService spamService = (ISpamService) ServiceManager.getService(ISpamService.class);
                // The service is used without a null check, so an ISpamService must be registered
                // with ServiceManager.
                spamService.increateExposureCount(adResponse.getClientRequest());
            }

            // 广告状态发生变化
            @Override
            public void onADStatusChanged() {

            }
        });
    }

    @Override
    public void attach(Activity activity) {
        // Used as the fallback activity in applyStrategy and for the screen orientation in
        // reports; cleared by recycle.
        this.activity = activity;
    }

    public String getExposeId() {
        return exposeId;
    }

    // Feed广告布局
    @Override
    public View bindView(View view,
                         ViewGroup.LayoutParams layoutParams,
                         FrameLayout.LayoutParams frameLayoutParams,
                         final List<View> views,
                         View clickView,
                         final NativeAdListener listener) {

        // A null view or a recycled ad yields null, and nothing is bound.
        if (view == null) {
            return null;
        }
        if (isRecycled()) {
            Logger.i("GDTNAD", "bindView enter, adResponse is null");
            return null;
        }

        // The bound view is added first when the caller's list lacks it, then every caller view.
        // When views is null the list starts empty.
        ArrayList<View> clickViews = new ArrayList<>();
        if (views != null) {
            // 增加主动点击view
            if (views.indexOf(view) == -1) {
                Logger.i("GDTNAD", "bindView enter, add clickable view");
                clickViews.add(view);
            }
            Logger.i("GDTNAD", "bindView enter, view = " + view + " , clickableViews size = " + views.size());
            clickViews.addAll(views);
        }
        this.clickView = clickView;
        // Read before the rebind below returns, so its reports carry the response's frame type.
        frameType = adResponse.getResponseData().getFrame();

        // 如果是容器，则认为以前绑定过，直接渲染视图
        if (view instanceof FeedListAdLayout) {
            FeedListAdLayout feedListAdLayout = (FeedListAdLayout) view;
            int feedListAdDataSource = feedListAdLayout.getAdDataSource();
            // 100 is the tag that the end of this method sets, so the first child is taken as the
            // NativeAdContainer and rebound without inflating again. The caller's layoutParams are
            // not used on this path.
            if (feedListAdDataSource == 100) {
                Logger.i("GDTNAD", "bindView enter, NativeAdContainer return");
                NativeAdContainer nativeAdContainer = (NativeAdContainer) feedListAdLayout.getChildAt(0);
                // 添加图文上下图点击事件
                View frameView = AdClickHelper.getFrameClickView(nativeAdContainer, adResponse);
                if (frameView != null) {
                    clickViews.add(frameView);
                }
                bindAdToView(frameLayoutParams, clickViews, listener, nativeAdContainer.getContext(), nativeAdContainer);
                applyStrategy(nativeAdContainer,true);
                return view;
            }
        }


        // From here a new wrapper is built around view as the content, and its context inflates
        // the item layout.
        Context context = view.getContext();

        // Any non-zero frame type picks the frame variant of the item layout.
        boolean isFrame = (frameType != 0);


        // An untagged FeedListAdLayout is reused as the root. Any other view gets a new root
        // inflated through the request's inflater.
        FeedListAdLayout root = (view instanceof FeedListAdLayout) ?
                (FeedListAdLayout) view :
                (FeedListAdLayout) AdClientContext.getLayoutInflater(adResponse.getClientRequest())
                        .inflate(R.layout.jhsdk_feedlist_parent, null);
        int layoutId = isFrame ? R.layout.jhsdk_feedlist_gdt_native20_listitem_frame : R.layout.jhsdk_feedlist_gdt_native20_listitem;
        View inflateView = LayoutInflater.from(context).inflate(layoutId, null);
        // Both item layouts must contain these two ids; the LinearLayout is looked up inside the
        // ad container.
        NativeAdContainer nativeAdContainer = inflateView.findViewById(R.id.jhsdk_feedlist_gdt_native_ad_container);

        LinearLayout container =  nativeAdContainer.findViewById(R.id.jhsdk_feedlist_gdt_native_ad_ll_container);

        // 附加视图
        attachContainer(root, container, view, layoutParams, nativeAdContainer);

        // 添加图文上下图点击事件
        View frameView = AdClickHelper.getFrameClickView(nativeAdContainer, adResponse);
        if (frameView != null) {
            clickViews.add(frameView);
        }

        // 绑定广告
        bindAdToView(frameLayoutParams, clickViews, listener, context, nativeAdContainer);
        // Runs the hot-start strategy; exposeTime is still -1 unless this ad was exposed before.
        applyStrategy(nativeAdContainer, true);

        // 标记数据来源属性
        root.setAdDataSource(100);
        // root was tagged with 100, the value getDataSource returns, so passing it back to
        // bindView takes the rebind path.
        return root;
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

    AdLoadListener getListenerOrEmpty() {
        // Never returns null, so the load callbacks can notify without checks even when load
        // stored no listener.
        if (adLoadListener == null) {
            return AdLoadListener.EMPTY;
        }
        AdLoadListener listener = adLoadListener.get();
        if (listener == null) {
            listener = AdLoadListener.EMPTY;
        }
        return listener;
    }

    @Override
    public int getDataSource() {
        // The same value bindView tags its root layout with and checks for on rebind.
        return 100;
    }

    @Override
    public String getDesc() {
        return gdtNativeData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return gdtNativeData.getIconUrl();
    }

    @Override
    public List<String> getImageList() {
        return gdtNativeData.getImgList();
    }

    @Override
    public String getImageUrl() {
        return gdtNativeData.getImgUrl();
    }

    @Override
    public <T> T getTag() {
        // Unchecked cast: the caller chooses T, and a type other than NativeUnifiedADData fails
        // with ClassCastException where the result is used.
        return (T) gdtNativeData;
    }

    @Override
    public String getTitle() {
        return gdtNativeData.getTitle();
    }

    @Override
    public boolean isAppAd() {
        return gdtNativeData.isAppAd();
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public boolean load(AdLoadListener listener) {
        Logger.i("GDTNAD", "load enter , isLoaded = " + isLoaded() + " , title = " + getTitle());
        // Returns true only when a video preload was started. A null listener returns false, and
        // non-video or already loaded ads complete synchronously and return false.
        if (listener == null) {
            return false;
        }
        if (isVideoAd()) {
            if (isLoaded()) {
                listener.onLoadCompleted();
                return false;
            }
            // EMPTY is never stored, so load(EMPTY) keeps any listener stored by an earlier call.
            if (listener != AdLoadListener.EMPTY) {
                adLoadListener = new WeakReference<>(listener);
            }
            // This object is the preload listener and relays the result to the stored listener.
            // With LegacyPreload, completion arrives before this call returns, so the log below
            // already shows true.
            GdtVideoPreloadCompat.preloadVideo(gdtNativeData, this);
            Logger.i("GDTNAD", "preloadVideo after = " + isLoaded());
            return true;
        }
        listener.onLoadCompleted();
        return false;
    }

    @Override
    public void onLoadCompleted() {
        AdLoadListener listener = getListenerOrEmpty();
        Logger.i("GDTNAD", "onVideoCached enter , title = " + getTitle() + " , adLoadListener = " + listener);
        // isLoaded is set before notifying, so a listener that calls load again gets an immediate
        // completion.
        isLoaded = true;
        listener.onLoadCompleted();
    }

    @Override
    public void onLoadError(com.talmetec.sdk.client.AdError adError) {
        AdLoadListener listener = getListenerOrEmpty();
        // An error leaves isLoaded false, so a later load starts the preload again.
        Logger.i("GDTNAD", "onVideoCacheFailed enter , title = " + getTitle() + " , adError = " + adError);
        listener.onLoadError(adError);
    }

    @Override
    public boolean recycle() {
        // After super.recycle, the SDK data is destroyed and the strategy view is recycled. The
        // strategy is then cancelled and recycled, and the response, click view and activity are
        // dropped. The method returns false in every case.
        super.recycle();
        if (gdtNativeData != null) {
            gdtNativeData.destroy();
        }
        if (strategyView != null) {
            strategyView.recycle();
            strategyView = null;
        }
        if (strategyHolder != null) {
            strategyHolder.cancel();
            strategyHolder.recycle();
            strategyHolder = null;
        }
        if (adResponse != null) {
            adResponse = null;
        }
        if (clickView != null) {
            clickView = null;
        }
        if (activity != null) {
            activity = null;
        }
        return false;
    }

    @Override
    public void resume() {
        gdtNativeData.resume();
    }
}
