/*
 * Requests five kinds of ad from the ad SDK: splash, interaction, full-screen video, a native
 * express list and reward video. Each request method checks a gate, reports onRequest to the
 * Dispatcher, initializes the SDK, and starts an asynchronous load with an inner listener. It
 * returns true once the load has started. Each listener reports a code to the Dispatcher: 200 for
 * a load, 201 for a cached reward video, 2001 for empty data or a splash error, 2002 for a splash
 * timeout and 2003 for other errors. An exception while starting gives 2005. The full-screen and
 * reward listeners keep their wrapped ad in a package-visible field that the interaction classes
 * read.
 */
package video.yixia.tv.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Plugin;
import com.lanveto.plugin.AdSlot2;
import com.lanveto.plugin.Dispatcher;
import com.lanveto.plugin.Reporter;
import com.lanveto.plugin.StateListener;
import com.lanveto.plugin.ViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.log.AppInfo;
import video.yixia.tv.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class TTSdkAdRequest {

    private static final String TAG = "TTSdkADRequestImpl";

    /**
     * Builds a new config and calls init on every request, and the returned manager creates the
     * loader. TextureView is used only above KitKat. SDK debug output follows Logger2, and
     * multi-process support is off.
     */
    private static TTAdManager initAdSdk( Context context){
        TTAdConfig config=new TTAdConfig.Builder()
                .appId(AdConfig.sdkAppId)
                .useTextureView(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT)
                .appName(AppInfo.getAppName(context))
                .titleBarTheme(0)
                .allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(Logger2.isDebug())
                .directDownloadNetworkType(4).supportMultiProcess(false).build();

        return  TTAdSdk.init(context,config);
    }

    /**
     * 开屏广告
     */
    public final boolean fetchSplashAd(final Activity activity, final ViewGroup adContainer, long timeDuration, final AdSlot2 adInfo, final Reporter splashCallback, int height, int width, final Dispatcher callback){
        // A null slot is logged as "null" instead of being dereferenced.
        if(Logger2.isDebug()) Logger2.info(TAG, "fetchSplashAD : "+(adInfo==null?"null":adInfo.url));
        // Splash has no ad list, so the gate gets null for the list.
        boolean isRequestNext=AdSlot2.canLoad(adInfo,null);
        if (!isRequestNext) {
            if(Logger2.isDebug()) Logger2.error(TAG, "fetchSplashAD isRequestAd=======false========");
            return false;
        }
        // Catches Throwable, so Errors thrown by the SDK also end in false, with a 2005 response.
        try {

            // The request is reported before the SDK is touched, so a 2005 response from the catch
            // always follows an onRequest.
            if(callback!=null){
                callback.onRequest(adInfo);
            }
            // The activity's application context is used for both init and the loader. The splash
            // timeout is timeDuration narrowed to int, so values beyond the int range do not keep
            // their value.
            initAdSdk(activity.getApplicationContext()).createAdNative(activity.getApplicationContext()).loadSplashAd(new AdSlot.Builder().setCodeId(adInfo.url).setSupportDeepLink(true).setImageAcceptedSize(height,width).build(), new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The Dispatcher gets 2001 with "code : message", while the Reporter gets the
                    // SDK's own code.
                    Logger2.error(TAG, "fetchSplashAD onError code ："+code+" message : "+message);
                    if(callback!=null){
                        callback.onResponse(adInfo, 2001, code+" : "+message);
                    }
                    if(splashCallback!=null) splashCallback.onError(code,message);
                }

                @Override
                public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
                    Logger2.info(TAG, "fetchSplashAD onSplashAdLoad ： "+ttSplashAd);
                    // If any piece needed to show the view is missing, or the activity is
                    // finishing, the Reporter gets 2003 with every reason concatenated and the
                    // Dispatcher gets nothing. For example, a null container with a finishing
                    // activity gives "  adContainer == null  activity.isFinishing()".
                    if(ttSplashAd == null || adContainer==null || activity  == null|| activity.isFinishing() ){
                        if(splashCallback!=null) {
                            String error = "";
                            if(ttSplashAd == null ){
                                error+="ttSplashAd == null";
                            }
                            if(adContainer==null){
                                error+="  adContainer == null";
                            }
                            if( activity  == null){
                                error+="  activity == null，";

                            }
                            // The null test is repeated so that a null activity, already reported
                            // above, does not throw here.
                            if(  activity  != null && activity.isFinishing() ){
                                error+="  activity.isFinishing()";
                            }
                            splashCallback.onError(2003, error);
                        }
                        return;
                    }
                    View view = ttSplashAd.getSplashView();
                    // The container is cleared first so that it holds only the splash view.
                    adContainer.removeAllViews();

                    adContainer.addView(view);
                    ttSplashAd.setNotAllowSdkCountdown();

                    // The interaction listener is set after the view is in place. Later clicks,
                    // shows, skips and time-outs reach the same Reporter.
                    ttSplashAd.setSplashInteractionListener(new SplashInteractionListener( splashCallback));

                    // Success is reported only after the view has been added; every failure path
                    // before this returns early.
                    if(callback!=null){
                        callback.onResponse(adInfo, 200, "");
                    }
                    if(splashCallback!=null){
                        splashCallback.onClose();
                    }
                }

                @Override
                public void onTimeout() {
                    // A timeout is reported as 2002 to both the Dispatcher and the Reporter.
                    Logger2.info(TAG, "fetchSplashAD onTimeout");
                    if(callback!=null){
                        callback.onResponse(adInfo, 2002, "onTimeout");
                    }
                    if(splashCallback!=null) {
                        splashCallback.onError(2002, "onTimeout");
                    }
                }
            },(int)timeDuration);
            // True means the load was started, not that an ad arrived; the outcome comes only
            // through the callbacks above.
            return  true;
        }catch (Throwable e){
            e.printStackTrace();
            if(callback!=null) {
                callback.onResponse(adInfo, 2005, e.getMessage());
            }
            return  false;
        }
    }

    /**
     * Maps splash view events onto the Reporter and skips every call when the Reporter is null. A
     * click passes whether the ad's interaction type is download. A skip and a timer end both call
     * onOpen, so the caller handles them the same way.
     */
    private final class SplashInteractionListener implements TTSplashAd.AdInteractionListener{
        private Reporter splashCallback;

        public SplashInteractionListener(Reporter splashCallback) {

            this.splashCallback = splashCallback;
        }

        @Override
        public void onAdClicked(View view, int type) {
            Logger2.debug(TAG, "fetchSplashAD onAdClicked");
            // 交互类型 4 为下载类广告
            if(splashCallback!=null) splashCallback.onResult(type==TTAdConstant.INTERACTION_TYPE_DOWNLOAD );
        }

        @Override
        public void onAdShow(View view, int type) {
            Logger2.debug(TAG, "fetchSplashAD onAdShow : "+type);
            if(splashCallback!=null) splashCallback.onShow();
        }

        @Override
        public void onAdSkip() {
            Logger2.debug(TAG, "fetchSplashAD onAdSkip : ");
            if(splashCallback!=null) splashCallback.onOpen();
        }

        @Override
        public void onAdTimeOver() {
            Logger2.debug(TAG, "fetchSplashAD onAdTimeOver ");
            if(splashCallback!=null) splashCallback.onOpen();
        }
    }

    /**
     * 插屏广告
     */
    public final boolean requestInteractionAd(final Context context, final AdSlot2 info, final ViewListener adListener, final Dispatcher callback){
        // A null slot prints as "null" in both parts of the message.
        if(Logger2.isDebug()) Logger2.info(TAG, "requestTTInteractionAd : "+info+" requesetNum : "+(info==null?"null":info.maxCount));
        // The only gate here is the enabled flag; AdSlot2.canLoad is not consulted, unlike for
        // splash and list ads.
        if(info!=null && info.enabled) {
            try{

                if(callback!=null){
                    callback.onRequest(info);
                }
                // One ad is requested, with a 350 by 350 express view and a 640 by 320 image size.
                initAdSdk(context).createAdNative(context).loadInteractionExpressAd(new AdSlot.Builder()
                        .setCodeId(info.url)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(350, 350)
                        .setImageAcceptedSize(640, 320)
                        .build(), new InteractionAdListener(context, info, adListener, callback));
                // True means only that the load was started.
                return true;
            }catch (Exception e){
                // Only Exception is caught, so an Error thrown by the SDK leaves this method
                // instead of producing 2005.
                if(Logger2.isDebug()) e.printStackTrace();
                if(callback!=null) {
                    callback.onResponse(info, 2005, e.getMessage());
                }
            }
        }else{
            if(Logger2.isDebug()) Logger2.error(TAG, "requestTTInteractionAd isRequestAd=======false========");
            return false;
        }
        // Reached only after an exception, once 2005 has been reported.
        return false;
    }

    /**
     * Handles the interaction ad load. The stored context is cast to Activity when the ad is
     * shown, so the caller must pass an Activity, or the cast fails inside this callback.
     */
    private final class InteractionAdListener implements TTAdNative.NativeExpressAdListener{
        private Context context;
        private AdSlot2 adRequest;
        private ViewListener adListener;
        private Dispatcher callback;

        public InteractionAdListener(Context context, AdSlot2 adRequest, ViewListener adListener, Dispatcher callback) {
            this.context = context;
            this.adRequest = adRequest;
            this.callback=callback;
            this.adListener=adListener;
        }

        @Override
        public void onError(int code, String message) {
            // The Dispatcher gets 2003 with the SDK code and message joined, and the ViewListener
            // gets the raw code.
            if(callback!=null) callback.onResponse(adRequest, 2003, code+"  "+message);
            if(adListener!=null) adListener.onError(code,message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty result is reported as 2001, to the listener too.
            if(ads==null || ads.isEmpty()){
                if(callback!=null) callback.onResponse(adRequest, 2001, "response data is null");
                if(adListener!=null) adListener.onError(2001, "response data is null");
                return;
            }
            // Only the first ad is used, which matches the request for a single ad.
            TTNativeExpressAd ttInteractionAd=ads.get(0);
            // 200 is reported before the ad is wrapped and shown.
            if(callback!=null) callback.onResponse(adRequest, 200, "onInteractionAdLoad");
            TTExpressAdBean ad=new TTExpressAdBean(ttInteractionAd, adRequest, callback);
            // The ad is shown before onLoaded, so the listener receives an ad whose show call has
            // already run.
            ad.show((Activity) context, adListener);
            if(adListener!=null) adListener.onLoaded(ad);
        }


    }

    /**
     * 全屏视频广告
     */
    public final boolean requestFullScreenVideoAd(final Context context, final AdSlot2 info, final StateListener fullScreenListener, final Dispatcher callback){
        // A null slot prints as "null" in both parts of the message.
        if(Logger2.isDebug()) Logger2.info(TAG, "requestTTFullScreenVideoAd : "+info+" requesetNum : "+(info==null?"null":info.maxCount));
        if(info!=null && info.enabled) {
            // Here onRequest is reported outside the try block, while the other methods report it
            // inside.
            if(callback!=null){
                callback.onRequest(info);
            }
            try{
                // Asks for a 1080 by 1920 image in vertical orientation.
                initAdSdk(context).createAdNative(context).loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(info.url)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build(), new FullScreenVideoListener(context, info, fullScreenListener, callback));
                return true;
            }catch (Exception e){
                if(Logger2.isDebug()) e.printStackTrace();
                if(callback!=null) {
                    callback.onResponse(info, 2005, e.getMessage());
                }
            }
        }else{
            if(Logger2.isDebug()) Logger2.error(TAG, "requestTTFullScreenVideoAd isRequestAd=======false========");
            return false;
        }
        // Reached only after an exception, once 2005 has been reported.
        return false;
    }

    /**
     * Package-private so that FullScreenInteraction can read fullScreenAd from it when an event
     * arrives.
     */
    final class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener{
        private Context context;
        private AdSlot2 adRequest;
        private StateListener fullScreenListener;
        private Dispatcher callback;
        /**
         * Stays null until the ad loads, so onError and an early cached event pass null to the
         * listener.
         */
        Plugin fullScreenAd;

        public FullScreenVideoListener(Context context, AdSlot2 adRequest, StateListener fullScreenListener, Dispatcher callback) {
            this.context = context;
            this.adRequest = adRequest;
            this.callback=callback;
            this.fullScreenListener=fullScreenListener;
        }

        @Override
        public void onError(int code, String message) {
            if(callback!=null) callback.onResponse(adRequest, 2003, code+"  "+message);
            // fullScreenAd is null here unless a load already set it.
            if(fullScreenListener!=null) fullScreenListener.onFail(fullScreenAd,code,message);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            if(callback!=null) callback.onResponse(adRequest, 200, "onFullScreenVideoAdLoad");
            // The wrapper is created before the interaction listener is attached, so interaction
            // events read a non-null ad. It keeps the slot's url.
            fullScreenAd=new TTFullScreenAdBean(ttFullScreenVideoAd, adRequest.url);
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenInteraction(this, fullScreenListener));
            // The listener hears of the ad only after the Dispatcher has been told 200 and the
            // interaction listener is in place.
            if(fullScreenListener!=null) fullScreenListener.onCreate(fullScreenAd);
        }

        @Override
        public void onFullScreenVideoCached() {
            // Cached is reported only to the StateListener, with no Dispatcher code, unlike reward
            // video's 201.
            if(fullScreenListener!=null) fullScreenListener.onBegin(fullScreenAd);
        }
    }




    /**
     * 模板信息流广告
     */
    public final boolean loadNativeExpressAd(final Context context, final List<Plugin> adList, final AdSlot2 info, final Dispatcher callback){
        // A null slot prints as "null" in both parts of the message.
        if(Logger2.isDebug()) Logger2.info(TAG, "loadNativeExpressAd : "+info+" requesetNum : "+(info==null?"null":info.maxCount));
        // The gate also gets the current ad list; without a list the loaded ads would reach no
        // caller, so a null list is refused.
        boolean isRequestAd= AdSlot2.canLoad(info,adList);
        if (!isRequestAd || adList==null) {
            if(Logger2.isDebug()) Logger2.error(TAG, "isRequestAd===============");
            return false;
        }
        try{
            if(callback!=null){
                callback.onRequest(info);
            }
            // Requests up to info.maxCount ads, with a 335 by 251.25 express view and a 640 by 320
            // image size.
            initAdSdk(context).createAdNative(context).loadNativeExpressAd(new AdSlot.Builder()
                    .setCodeId(info.url)
                    .setSupportDeepLink(true)
                    .setAdCount(info.maxCount)
                    .setExpressViewAcceptedSize(335, 251.25f)
                    .setImageAcceptedSize(640, 320)
                    .build(), new NativeListAdListener(context, info, adList, callback));
            // True means only that the load was started.
            return true;
        }catch (Exception e){
            if(Logger2.isDebug()) e.printStackTrace();
            if(callback!=null) {
                callback.onResponse(info, 2005, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Appends each loaded ad to the list passed by the caller. Because the same list object is
     * kept, the caller sees the new ads after the callback runs. Only the Dispatcher hears of
     * errors and results.
     */
    private final class NativeListAdListener implements TTAdNative.NativeExpressAdListener{
        private Context context;
        private AdSlot2 adRequest;
        private Dispatcher callback;
        private List<Plugin> adList;

        public NativeListAdListener(Context context, AdSlot2 adRequest, List<Plugin> adList, Dispatcher callback) {
            this.context = context;
            this.adRequest = adRequest;
            this.callback=callback;
            this.adList=adList;
        }

        @Override
        public void onError(int code, String message) {
            // The list is left unchanged on an error.
            if(callback!=null) callback.onResponse(adRequest, 2003, code+"  "+message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
            if(ttNativeExpressAds!=null && ttNativeExpressAds.size()>0){
                if(adList==null){
                    adList=new ArrayList<Plugin>();
                }
                for (TTNativeExpressAd item : ttNativeExpressAds ){
                    // Each ad is wrapped and shown with no ViewListener. The context is cast to
                    // Activity, so it must be one.
                    TTExpressAdBean ad=new TTExpressAdBean(item, adRequest, callback);
                    ad.show((Activity) context, null);
                    // Ads are appended in the order the SDK returns them, after any entries
                    // already in the list.
                    adList.add(ad);
                }
                if(callback!=null) {
                    // The message is the number of ads loaded; for example, 3 ads give "3".
                    callback.onResponse(adRequest, 200, ttNativeExpressAds==null?"0":(""+ttNativeExpressAds.size() ));
                }
            }else{
                if(callback!=null) {
                    callback.onResponse(adRequest, 2001, "response data is null");
                }
            }
        }
    }

    /**
     * 激励视频广告
     */
    public final boolean requestRewardVideoAd(final Context context, final AdSlot2 info, final StateListener rewardListener, final Dispatcher callback){
        // A null slot prints as "null" in both parts of the message.
        if(Logger2.isDebug()) Logger2.info(TAG, "requestTTRewardVideoAd : "+info+" requesetNum : "+(info==null?"null":info.maxCount));
        if(info!=null && info.enabled) {
            try{
                if(callback!=null){
                    callback.onRequest(info);
                }

                // The reward name, amount, user id and extra sent with the request are fixed
                // values, not taken from the slot.
                initAdSdk(context).createAdNative(context).loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(info.url)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("user123")//用户id
                        .setMediaExtra("media_extra") //附加参数
                        .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                        .build(), new RewardVideoListener(context, info, rewardListener, callback));
                // True means only that the load was started.
                return true;
            }catch (Exception e){
                if(Logger2.isDebug()) e.printStackTrace();
                if(callback!=null) {
                    callback.onResponse(info, 2005, e.getMessage());
                }
            }
        }else{
            if(Logger2.isDebug()) Logger2.error(TAG, "requestTTRewardVideoAd isRequestAd=======false========");
            return false;
        }
        return false;
    }

    /**
     * Package-private so that RewardInteraction can read rewardAd. The StateListener is called
     * without null checks and so must be non-null. Unlike full-screen, the listener is called
     * before the Dispatcher in each callback.
     */
    final class RewardVideoListener implements TTAdNative.RewardVideoAdListener {
        private Context context;
        private AdSlot2 adRequest;
        private StateListener rewardListener;
        private Dispatcher callback;
        TTRewardVideoAdBean rewardAd;

        public RewardVideoListener(Context context, AdSlot2 adRequest, StateListener rewardListener, Dispatcher callback) {
            this.context = context;
            this.adRequest = adRequest;
            this.callback=callback;
            this.rewardListener=rewardListener;
        }

        @Override
        public void onError(int code, String message) {
            // rewardAd is null here unless a load already set it.
            rewardListener.onFail(rewardAd, code, message);
            if(callback!=null) callback.onResponse(adRequest, 2003, "code: "+code+" message: "+message);
        }

        @Override
        public void onRewardVideoAdLoad( TTRewardVideoAd ttRewardVideoAd) {
            rewardAd=new TTRewardVideoAdBean(ttRewardVideoAd, adRequest.url);
            // The wrapper exists before the interaction listener is attached, so reward events
            // pass a non-null ad.
            ttRewardVideoAd.setRewardAdInteractionListener(new RewardInteraction(this, rewardListener));

            rewardListener.onCreate(rewardAd);
            if(callback!=null) callback.onResponse(adRequest, 200, "onADLoad");
        }

        @Override
        public void onRewardVideoCached() {
            rewardListener.onBegin(rewardAd);
            // 201 is used only here, to mark the video as cached after the 200 load report.
            if(callback!=null) callback.onResponse(adRequest, 201, "onVideoCached");
        }
    }

}
