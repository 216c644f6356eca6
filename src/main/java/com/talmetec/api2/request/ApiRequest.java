/*
 * Describes one ad request: slot code, context, container, timeout, retry policy and boolean
 * options, all set through the nested Builder. build copies the Builder's values, initializes
 * DataProvider with the chosen context and merges the Builder's options into the request. A load
 * method then sets the ad type and hands the request and its callback to AdRequestLoader. Activity
 * and container are held weakly, so their getters may find them gone, while the context is held
 * strongly.
 */
package com.talmetec.api2.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talmetec.api2.ad.NativeAdListener2;
import com.talmetec.api2.download.AdType2;
import com.talmetec.api2.download.MissingContextException;
import com.talmetec.api2.loader.AdRequestLoader;
import com.talmetec.api2.loader.SplashAdCallback;
import com.talmetec.api2.rewardvideo.RewardAdCallback;
import com.talmetec.sdk.common.data.DataProvider;
import com.talmetec.sdk.common.helper.EventBase;
import com.talmetec.sdk.common.helper.OptionHolder;
import com.talmetec.sdk.view.handler.AdRetryPolicy;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 统一API请求对象,请使用Builder创建新的请求对象
 */
public class ApiRequest extends EventBase{

    /**
     * 请求唯一ID（随机UUID）
     */
    private String requestId ;

    /**
     * 此广告代码
     */
    private String codeId;

    private boolean enabled;

    /**
     * 广告素材源类型
     */
    private int sourceType;

    /**
     * Activity，弱引用
     */
    private WeakReference<Activity> activityRef;

    /**
     * Context，强引用
     */
    private Context context ;

    /**
     * 超时时间
     */
    private int timeoutMs;

    /**
     * 广告容器引用
     */
    private WeakReference<ViewGroup> containerRef;
    /**
     * 广告重试策略处理
     */
    private AdRetryPolicy handler;
    /**
     * 广告类型
     */
    private AdType2 adType;
    /**
     * 优先级
     */
    private int priority;

    private Bundle extras ;

    /**
     * Defaults are a 5000 ms timeout, priority 1, enabled, UNKNOWN type and empty extras. Each
     * instance also gets a fresh random requestId, so every built request is distinct.
     */
    private ApiRequest(){

        this.timeoutMs = 5000;
        this.adType = AdType2.UNKNOWN;
        this.priority = 1;
        this.enabled = true;
        extras = new Bundle();
        requestId = UUID.randomUUID().toString();
    }

    public static class Builder extends EventBase{

        private String codeId;

        private boolean enabled;

        private int sourceType;

        private Activity activity ;

        private Context context ;

        private int timeoutMs;

        private ViewGroup container;

        private AdRetryPolicy handler;

        private int priority;

        /**
         * Builders start with the same timeout, priority and enabled defaults as the request, so
         * any value left unset keeps them.
         */
        public Builder(Activity activity){
            this.timeoutMs = 5000;
            this.priority = 1;
            this.enabled = true;
            this.activity = activity;
        }

        /**
         * With only a Context, build stores it as given; with an Activity, build uses the
         * Activity's application context instead.
         */
        public Builder(Context context){
            this.timeoutMs = 5000;
            this.priority = 1;
            this.enabled = true;
            this.context = context;
        }

        /**
         * 设置广告请求优先级
         *
         * @param priority
         *            优先级
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setContainer(ViewGroup container){
            this.container = container;
            return this;
        }

        public Builder setHandler(AdRetryPolicy handler){
            this.handler = handler;
            return this;
        }

        public Builder setCodeId(String codeId){
            this.codeId = codeId;
            return this;
        }

        /**
         * Options are kept in the Builder's own EventBase storage until build passes them on.
         */
        public Builder addOption(String key,boolean value){
            super.append(key,value);
            return this;
        }

        public Builder setEnabled (boolean enabled){
            this.enabled = enabled;
            return this;
        }

        public Builder setTimeoutMs(int ms){
            this.timeoutMs = ms;
            return this;
        }

        /**
         * 创建请求对象
         *
         * @return
         */
        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            request.activityRef = new WeakReference<>(activity);
            // Choosing the activity's application context means the strong field never holds the
            // Activity itself. If both activity and context are null, the field stays null and
            // getContext throws.
            request.context = null!=activity?activity.getApplicationContext():context;
            request.codeId = codeId;
            request.timeoutMs = timeoutMs;
            // A WeakReference is always created, even around a null container. So containerRef is
            // never null, though getAdContainer may return null.
            request.containerRef = new WeakReference<>(container);
            // DataProvider is initialized on every build, with the request's resolved context,
            // before the request is returned.
            DataProvider.initDefault(request.context);///初始化框架
            request.priority = priority;
            request.enabled = enabled;
            request.sourceType = sourceType;
            request.handler = handler;
            // The Builder itself is passed to append, so options set with addOption reach the
            // request.
            request.append(this);
            return request;
        }

        @Override
        public OptionHolder append(String key, boolean value) {
            return this.addOption(key,value);
        }
    }

    public ApiRequest addOption(String key,boolean value){
        super.append(key,value);
        return this;
    }


    public AdRetryPolicy getHandler(){
        // A missing retry policy is replaced by AdRetryPolicy.EMPTY, so callers never receive
        // null.
        return null ==handler ? AdRetryPolicy.EMPTY:handler;
    }


    /**
     * 获取信息流广告
     * @param listener
     */
    public void loadInformationFlow(NativeAdListener2 listener){
        // The type is set on this request before it goes to the loader. getAdType therefore
        // reflects the most recent load call.
        this.adType = AdType2.INFORMATION_FLOW;
        AdRequestLoader.loadAd(this,listener);
    }

    /**
     * 获取开屏广告
     * @param callback
     */
    public void loadSplash(SplashAdCallback callback){
        this.adType = AdType2.SPLASH;
        AdRequestLoader.loadAd(this,callback);
    }

    /**
     * 获取激励视频广告
     * @param callback
     */
    public void loadRewardVideo(RewardAdCallback callback){
        this.adType = AdType2.REWARD_VIDEO;
        AdRequestLoader.loadAd(this,callback);
    }


    @Override
    public OptionHolder append(String key, boolean value) {
        // Same routing as in the Builder: addOption calls the superclass append, so this override
        // does not call itself.
        return addOption(key,value);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Throws MissingContextException when no Activity was given or it has been collected, so this
     * never returns null.
     */
    public Activity getActivity() throws MissingContextException {
        if (null != activityRef){
            Activity activity = activityRef.get() ;
            if (null != activity){
                return activity ;
            }
        }
        throw new MissingContextException("Activity not set or GC ?") ;
    }

    /**
     * Throws MissingContextException only when build resolved no context, because the strong
     * reference cannot be collected.
     */
    public Context getContext() throws MissingContextException {
        if (null == context){
            throw new MissingContextException("Context not set or GC ?") ;
        }
        return context ;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public ViewGroup getAdContainer() {
        return containerRef.get();
    }

    public AdType2 getAdType() {
        return adType;
    }

    @Override
    public boolean recycle() {
        // 清理资源, 暂无资源，直接回收
        return super.recycle() ;
    }

    @Override
    public String toString() {
        // The weak references are printed as reference objects, not their targets; context,
        // priority and options are left out.
        return "ApiRequest{" +
                "requestId='" + requestId + '\'' +
                ", codeId='" + codeId + '\'' +
                ", activityWeak=" + activityRef +
                ", timeoutMs=" + timeoutMs +
                ", adContainerWeak=" + containerRef +
                ", adType=" + adType +
                '}';
    }
}
