/*
 * Wraps one API native ad (NativeAdInfo) and its AdResponse behind the client NativeAdData
 * interface. bindView puts the caller's view inside a FeedListAdLayout root that holds an inflated
 * item layout, then hands the item and the clickable views to NativeAdInfo.bindView. applyStrategy
 * then builds an AdStrategy and a NativeAdViewExt around the bound view. The callback made in
 * bindNativeView reports exposure, error and click events tagged with exposeId and frameType, and
 * forwards each event to the NativeAdListener. exposureTime links exposure to click timing. Every
 * entry point checks isRecycled first, so calls made after recycle return early.
 */
package com.talmetec.sdk.view.handler.api2.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talmetec.R;
import com.talmetec.api2.ad.AdActionCallback;
import com.talmetec.api2.ad.NativeAdInfo;
import com.talmetec.api2.network.AdError2;
import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdLoadListener;
import com.talmetec.sdk.client.NativeAdData;
import com.talmetec.sdk.client.NativeAdListener;
import com.talmetec.sdk.client.view.JHFeedsListFrameLayout;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.debug.DebugLog;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.ad.ISpamService;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.report.entity.ReportData;
import com.talmetec.sdk.view.controller.FeedListNativeAdCache;
import com.talmetec.sdk.view.handler.common.ExposureHelper;
import com.talmetec.sdk.view.strategy.AdStrategy;
import com.talmetec.sdk.view.strategy.StrategyFactory;
import com.talmetec.sdk.view.strategy.click.AdViewCacheManager;
import com.talmetec.sdk.view.strategy.click.IeFilterStrategy;
import com.talmetec.sdk.view.widget.FeedListAdLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Api2NativeAdData extends Api2NativeMediaAdData implements NativeAdData {
    protected Activity activity;
    protected View hostView;
    protected AdStrategy adStrategy;
    /**
     * Tags every exposure, error and click report, and NativeAdViewExt reads it for its own
     * context.
     */
    protected String exposeId;
    protected NativeAdViewExt nativeAdView;
    /**
     * Package-visible so the ESP subclass can set it. It stays 0 until a bindView call reads the
     * response frame, so reports sent before binding carry 0.
     */
    int frameType;
    protected NativeAdInfo api2AdData;
    /**
     * Cleared to null by recycle. The isRecycled guards keep callbacks from reading it after that.
     */
    protected volatile AdResponse adResponse;
    /**
     * -1 means no exposure callback has arrived yet. A click reports 0 ms in that case instead of
     * a time difference.
     */
    private long exposureTime = -1;

    public Api2NativeAdData(NativeAdInfo api2AdData, AdResponse adResponse) {
        super(api2AdData,adResponse);
        this.api2AdData = api2AdData;
        this.adResponse = adResponse;
        // The constructor dereferences adResponse and its client request, so both must be
        // non-null. The id is the code id, an underscore and a random UUID, giving a new value for
        // every instance.
        this.exposeId = adResponse.getClientRequest().getCodeId() + "_" + UUID.randomUUID().toString();

    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean recycle() {
        Logger.i("Api2NativeAdData","recycle enter");
        // The base lifecycle is recycled first, then each owned resource. Any Throwable from the
        // release steps is only printed, and the method returns false in every case.
        super.recycle();
        try{
            if(null != api2AdData){
                api2AdData.recycle();
            }
            if(null != nativeAdView){
                nativeAdView.recycle();
                nativeAdView = null;
            }
            if(null != adStrategy){
                // The strategy is released before it is recycled, and the field is then cleared so
                // a later applyStrategy starts fresh.
                adStrategy.release();
                adStrategy.recycle();
                adStrategy = null;
            }
            if(null != adResponse){
                adResponse = null;
            }
            if(null != hostView){
                hostView = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called with isShow true right after binding, and again with false from the exposure
     * callback. Each call builds a new strategy and a new NativeAdViewExt and replaces both
     * fields.
     */
    protected void applyStrategy(View adView, boolean isShow) {
        if(isRecycled()){
            Logger.i("Api2NativeAdData","apply abort, reason recycled");
            return;
        }

        // activityContext may be null when no activity is found. Only debug builds warn, and the strategy is
        // still created with a null activity.
        Activity activityContext = AdClientContext.getActivity(adResponse.getClientRequest(),activity);


        if(null == activityContext && AdConfig.getInstance().isDebug()){
            DebugLog.warn("activity context not found!!!");
        }
        // The strategy must exist before the NativeAdViewExt, because the context holds the
        // strategy and apply then receives that context.
        adStrategy = StrategyFactory.getInstance().create(
                adResponse,
                activityContext
        );
        nativeAdView =
                new NativeAdViewExt(adView, this, adStrategy, hostView,activityContext);
        adStrategy.apply(
                nativeAdView
                , isShow);
        // On the call from bindView this records "-1" if nothing has been exposed yet. On the call
        // from onExposure it records the time set just before.
        nativeAdView.append("exposedTime", ""+exposureTime);
        IeFilterStrategy.apply(adResponse,activityContext);

    }

    /**
     * Returns false and starts nothing. The ad data is already supplied through the constructor.
     */
    @Override
    public boolean load(AdLoadListener listener) {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams adViewLayoutParams, FrameLayout.LayoutParams mediaLayoutParams, List<View> clickableViews, NativeAdListener listener) {
        // Passes a null container, so hostView and the click parent of the later NativeAdViewExt
        // become null.
        return bindView(view, adViewLayoutParams, mediaLayoutParams, clickableViews, null, listener);
    }

    @Override
    public View bindView(View moveView, ViewGroup.LayoutParams adViewLayoutParams, FrameLayout.LayoutParams mediaLayoutParams, List<View> clickableViews, View containerView, NativeAdListener listener) {
        if (moveView == null) {
            return null;
        }
        if (isRecycled()) {
            Logger.i("Api2NativeAdData", "bindView enter, adResponse is null");
            return null;
        }
        // The list starts with moveView only when clickableViews does not already contain it. For
        // example, clickableViews [a, b] without moveView gives [moveView, a, b]. When
        // clickableViews is null the list stays empty.
        ArrayList<View> views = new ArrayList<>();
        // Kept so that applyStrategy can hand it to NativeAdViewExt as the click parent.
        this.hostView = containerView;
        if (clickableViews != null) {
            int index = clickableViews.indexOf(moveView);
            if (index == -1) {
                Logger.i("Api2NativeAdData", "bindView enter, add clickable view");
                views.add(moveView);
            }
            Logger.i("Api2NativeAdData", "bindView enter, view = " + moveView + " , clickableViews size = " + clickableViews.size());
            views.addAll(clickableViews);
        }

        // Frame 0 selects the plain item layout; any other value selects the framed layout. The
        // reports of a rebound item carry it too.
        frameType = adResponse.getResponseData().getFrame();

        // A layout already marked with data source 22 holds a bound item: bind that item again
        if (moveView instanceof FeedListAdLayout) {
            FeedListAdLayout feedListAdLayout = ((FeedListAdLayout) moveView);
            if (feedListAdLayout.getAdDataSource() == 22) {
                Logger.i("Api2NativeAdData", "bindView enter, apinative return");
                // Expects child 0 to be the item frame that an earlier bind added to this root.
                // The strategy is applied to the view returned by bindNativeView, and the same
                // layout is returned without inflating anything.
                JHFeedsListFrameLayout jhFeedsListFrameLayout = (JHFeedsListFrameLayout) (feedListAdLayout.getChildAt(0));
                applyStrategy(bindNativeView(jhFeedsListFrameLayout, mediaLayoutParams, views, listener), true);
                return moveView;
            }
        }

        // A FeedListAdLayout the caller passes in is reused as the root. Any other view gets a
        // freshly inflated parent layout, inflated with the client request's inflater.
        FeedListAdLayout root = moveView instanceof FeedListAdLayout ? ((FeedListAdLayout) moveView) : (FeedListAdLayout) AdClientContext.getLayoutInflater(adResponse.getClientRequest()).inflate(R.layout.jhsdk_feedlist_parent,null);
        // The inflated layout is not attached, and only its container view is kept.
        JHFeedsListFrameLayout move = (JHFeedsListFrameLayout) LayoutInflater.from(moveView.getContext())
                .inflate(frameType == 0 ? R.layout.jhsdk_feedlist_api_native20_listitem
                        : R.layout.jhsdk_feedlist_api_native20_listitem_frame,
                        null)
                .findViewById(R.id.jhsdk_feedlist_gdt_native_ad_container);
        LinearLayout ll = move.findViewById(R.id.jhsdk_feedlist_gdt_native_ad_ll_container);

        // Moves the caller's view (or the click view) into ll and adds the item frame to root.
        attachAdView(root,ll,moveView,adViewLayoutParams,move);

        Logger.i("Api2NativeAdData", "bindView enter, view instanceof NativeAdContainer" + moveView.toString());
        // The view returned here is not used. The strategy below is applied to root instead.
        bindNativeView(move, mediaLayoutParams, views, listener);
        applyStrategy(root, true);
        // Set last, so a failure earlier in the bind leaves the root without the rebind mark.
        root.setAdDataSource(22);
        return root;
    }

    /**
     * When AdClickHelper.getClickView returns a view, that view goes into ll and moveView is not
     * moved. Otherwise moveView is moved into ll, and root takes its place in the old parent if
     * there is one. The frame decoration is applied to the item frame in both cases.
     */
    private void attachAdView(FeedListAdLayout root,LinearLayout ll, View moveView, ViewGroup.LayoutParams adViewLayoutParams,JHFeedsListFrameLayout move){
        View clkView = AdClickHelper.getClickView(root,moveView);
        // The item frame is added to root before any content, so it is always child 0, which the
        // rebind path in bindView relies on.
        root.addView(move);
        if(null != clkView){
            if(adViewLayoutParams!=null) {
                ll.addView(clkView, adViewLayoutParams);
            }else {
                ll.addView(clkView);
            }
        } else {
            ViewParent viewParent = moveView.getParent();

            if (null != viewParent) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                // A View that still has a parent cannot be added to another ViewGroup, so moveView
                // is detached before ll.addView.
                viewGroup.removeView(moveView);

            if(adViewLayoutParams!=null)
                ll.addView(moveView,adViewLayoutParams);
            else
                ll.addView(moveView);

                // Root is appended as the last child of the former parent, not placed at
                // moveView's old index.
                viewGroup.addView(root);
            }else{

            if(adViewLayoutParams!=null)
                ll.addView(moveView,adViewLayoutParams);
            else
                ll.addView(moveView);

            }
        }
        AdClickHelper.applyFrame(frameType,moveView.getContext(),move);
    }
    @Override
    public <T> T getTag() {
        // Unchecked cast to whatever type the caller expects. A wrong type argument fails with
        // ClassCastException at the caller's assignment.
        return (T) api2AdData;
    }

    @Override
    public void resume() {
    }

    @Override
    public String getTitle() {
        return api2AdData.getTitle();
    }

    @Override
    public String getDesc() {
        return api2AdData.getDesc();
    }

    @Override
    public List<String> getImageList() {
        return api2AdData.getImageList();
    }

    @Override
    public String getIconUrl() {
        return api2AdData.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        // Returns the first image, or an empty string when the list is null or empty.
        List<String> images = api2AdData.getImageList();
        if(null != images && images.size() > 0){
            return images.get(0);
        }
        return "";
    }

    @Override
    public int getDataSource() {
        return 0;
    }

    @Override
    public boolean isAppAd() {
        return api2AdData.isAppAd();
    }


    public AdResponse getAdResponse() {
        return adResponse;
    }

    public String getExposeId() {
        return exposeId;
    }

    /**
     * Returns what NativeAdInfo.bindView returns. The callback reads the fields at event time, so
     * it sees the frameType and nativeAdView of the latest bind.
     */
    protected View bindNativeView(View moveView, FrameLayout.LayoutParams mediaLayoutParams, List<View> clickableViews,final NativeAdListener listener) {
        return api2AdData.bindView(moveView, clickableViews, new AdActionCallback() {
            @Override
            public void onExposure() {
                if (isRecycled()) {
                    Logger.i("Api2NativeAdData", "onADExposed enter, adResponse is null");
                    return;
                }
                // Set before the report and before applyStrategy, so both the report's exposedTime
                // and later click timings use this value.
                exposureTime = System.currentTimeMillis();
                // The count of cached feed ads for this request goes into the exposure report as
                // "cached".
                int cachedSize = FeedListNativeAdCache.getCachedAdCount(adResponse.getClientRequest());
                ReportData.obtain(
                        "exposure"
                        ,adResponse
                ).append("cached", cachedSize
                ).append("expose_id",exposeId
                ).append("frame_type",frameType
                ).append("rc_img_code", AdClickHelper.getImageCode(api2AdData,adResponse.getResponseData())
                ).append("screen_orien", AdClickHelper.getScreenOrientation(activity)
                ).startReport();
                // The listener is called only after the report has started, and it must be
                // non-null here and in the other callbacks.
                listener.onADExposed();
                // Re-applies the strategy to the view given to bindNativeView, with isShow false.
                // This replaces the strategy and context made at bind time.
                applyStrategy(moveView, false);

                ((ISpamService) ServiceManager.getService(ISpamService.class)).increateExposureCount(adResponse.getClientRequest());

            }

            @Override
            public void onError(AdError2 dspAdError) {
                if (isRecycled()) {
                    Logger.i("Api2NativeAdData", "onADError enter, adResponse is null , dspAdError = "+dspAdError);
                    return;
                }
                int code = dspAdError.getCode();
                String msg = dspAdError.getMessage();
                // Converts the AdError2 into the client AdError, keeping its code and message.
                AdError adError = new AdError(code, msg);

                // The listener hears of the error before the error report is sent.
                listener.onAdError(adError);
                ReportData.obtain(
                        adError
                        ,"error"
                        ,adResponse
                ).append("expose_id",exposeId
                ).startReport();
            }

            @Override
            public void onAdClick() {
                if (isRecycled()) {
                    Logger.i("Api2NativeAdData", "onADClicked enter, adResponse is null");
                    return;
                }
                long exposedTime = exposureTime;

                // Milliseconds from exposure to click, cast to int. For example, exposure at 1000
                // and a click at 3500 give 2500. Before any exposure the value is 0.
                int clickTime = exposedTime != -1 ? (int)(System.currentTimeMillis() - exposedTime) : 0;
                String exposedFlag = ExposureHelper.getExposedFlag(nativeAdView);
                // Ad type in the report: 1 for an app ad, 2 for any other ad, and -1 only when no
                // ad data is present.
                int adtype = -1;
                if(null != api2AdData){
                    adtype = api2AdData.isAppAd() ? 1 : 2;
                }
                // The view context is released from the cache before the click report and the
                // listener call.
                AdViewCacheManager.releaseView(nativeAdView);
                ReportData.obtain(
                        "click"
                        , adResponse
                ).append("clk_ste",exposedFlag
                ).append("clk_tm", clickTime
                ).append("clk_ad_type", adtype
                ).append("expose_id",exposeId
                ).append("frame_type",frameType
                ).append("rc_img_code", AdClickHelper.getImageCode(api2AdData,adResponse.getResponseData())
                ).append("screen_orien", AdClickHelper.getScreenOrientation(activity)
                ).startReport();
                listener.onADClicked();

            }
        });
    }
}
