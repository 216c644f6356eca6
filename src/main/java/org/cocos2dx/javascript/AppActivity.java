/*
 * Hosts the Cocos2d-x game view and acts as the Java end of the JavaScript bridge. Script code
 * calls the static methods here for analytics events, device queries, splash settings, a web page,
 * WeChat login and ad loads from three ad SDKs. Most ad callbacks answer by evaluating a fixed
 * window.* function through Cocos2dxJavascriptJavaBridge. onCreate stores the instance in the
 * static app field and, only for the task-root instance, creates mTTAdNative, the banner
 * container, the WeChat api and the SDK sessions that those static methods depend on. Lifecycle
 * callbacks are forwarded to SDKWrapper. Each ad loader shows its ad as soon as the load callback
 * fires, so one script call both loads and plays the ad.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.javascript.service.TTAdManagerHolder;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements RewardVideoADListener{

    /**
     * Bottom-anchored overlay that holds the rendered express (feed) ad view; it is created only
     * on the task-root path of onCreate and stays null otherwise.
     */
    private FrameLayout mExpressContainer;
     /**
      * Set just before mTTAd.render() so that onRenderFail can log how many milliseconds rendering
      * took before failing.
      */
     private long startTime = 0;
    /**
     * Assigned inside regToWx and unregistered in onDestroy; stays null when onCreate returned
     * early, which is why onDestroy checks it.
     */
    private BroadcastReceiver wxRefreshReceiver;

    /**
     * Most recently loaded express ad; each successful loadBuNativeAD replaces it with the first
     * ad of the new batch.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Created in onCreate past the isTaskRoot check; loadBUAd, loadBUFull and loadBuNativeAD
     * dereference it, so they need that setup to have run once.
     */
    private static TTAdNative mTTAdNative;
    /**
     * The instance that every static bridge method works through; each onCreate overwrites it, so
     * the most recently created activity wins.
     */
    private static AppActivity app ;
    /**
     * Static ad handles let the static loaders and the callbacks reach the same ad object; a new
     * load replaces the previous handle.
     */
    private static RewardVideoAD rewardVideoAD;
    private static TTRewardVideoAd mttRewardVideoAd;
    private static TTFullScreenVideoAd mttFullVideoAd;
    private static WindRewardedVideoAd windRewardedVideoAd;
    /**
     * Built by loadSigReward and read again in onVideoAdLoadSuccess to check readiness and show
     * the ad for the same placement.
     */
    private static WindRewardAdRequest request;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created by regToWx; wxLoginReq sends through it, so login needs the task-root onCreate to
     * have run.
     */
    private static IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate and before the task-root check, so the static methods see
        // this instance even when the rest of setup is skipped.
        app = this;

        super.onCreate(savedInstanceState);

        // Runs for every instance, including ones that return at the task-root check below.
        OpenUDID_manager.sync(app);

        // A second instance that is not the task root returns here, after super.onCreate. It skips
        // SDKWrapper, the ad SDKs, the banner container, crash reporting, analytics and WeChat
        // registration, so mExpressContainer and wxRefreshReceiver remain null while the static
        // fields keep any earlier values.
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.getInstance().init(this);

        // Uses the application context, not the activity, for the TTAdNative that the reward,
        // full-screen and express loaders share.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        // The container is added on top of the existing content with addContentView, so the game
        // view keeps its full size under the banner.
        mExpressContainer = new FrameLayout(app);
        //设置广告出现的位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM; //底部banner广告
        app.addContentView(mExpressContainer,params);
        // Hidden until showBuNativeExpress; rendered ads can be attached to it while it is
        // invisible and appear only when script asks.
        mExpressContainer.setVisibility(View.INVISIBLE);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //渠道分析
        UMGameAgent.init(app);


        // The WindAds session must be started before loadSigReward asks WindRewardedVideoAd for
        // its shared instance.
        WindAdOptions options = new WindAdOptions("YOUR_SIGMOB_APP_ID", "YOUR_SIGMOB_APP_KEY");
        WindAds ads = WindAds.sharedAds();
        ads.startWithOptions(app, options);
        // Registered last; it also sets wxRefreshReceiver, which onDestroy unregisters.
        regToWx();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config asks for 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned at the task-root check, since regToWx never ran.
        if (wxRefreshReceiver != null) {
            unregisterReceiver(wxRefreshReceiver);
        }

        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before super, which may finish the activity.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // SDKWrapper is notified before super.onStart here, unlike onResume and onStop, where
        // super runs first.
        SDKWrapper.getInstance().onStart();

        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    //获得当前APP名称
    public static String getAppName(Context context){
        // Resolves the label resource id to its string. If the label is a literal rather than a
        // resource, labelRes is 0, getString throws, and the method logs and returns null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //渠道分析接入
    private String getChannel(){
        // Reads the UMENG_CHANNEL meta-data string; it returns null when the key is absent and ""
        // only when the package lookup throws NameNotFoundException.
        try
        {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channelName = info.metaData.getString("UMENG_CHANNEL");//“UMENG_CHANNEL”为在AndroidManifest.xml中配置的
            Log.d("ChengYu","获取渠道号"+channelName);
            return  channelName;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d("ChengYu","获取渠道号失败");
        }
        return "";
    }
    //渠道分析
    public static void startLevel(String level){
        // Thin forwards to UMGameAgent level tracking; the level string is passed through
        // unchanged.
        UMGameAgent.startLevel(level);
    }
    public static void finishLevel(String level){
        UMGameAgent.finishLevel(level);
    }
    public static void failLevel(String level){
        UMGameAgent.failLevel(level);
    }
    //账号注册
    public static void registerUMAppTrack(String userid) {
        // Reports the "__register" event with a single userid attribute; loginUMAppTrack below
        // does the same with "__login".
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        MobclickAgent.onEvent(AppActivity.app, "__register", map);
        Log.d("dotToUM","友盟注册");
    }
    //账号登陆
    public static void loginUMAppTrack(String userid) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        MobclickAgent.onEvent(AppActivity.app, "__login", map);
        Log.d("dotToUM","友盟登录");
    }
    //打点
    public static void dotToUM(String evtInfo) {
        // evtInfo is "eventName|userId": "share|42" sends event "share" with userId "42". Without
        // a "|", arr[1] throws ArrayIndexOutOfBoundsException; extra segments after the second are
        // ignored.
        String[] arr = evtInfo.split("\\|");
        // A null or empty result from this helper is replaced by "无" so the channel attribute is
        // never blank.
        String channel = com.leon.channel.helper.a_2.a(app);

if(channel==null||channel.isEmpty()){
channel = "无";
}
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("userId", arr[1]);
        MobclickAgent.onEventObject(app, arr[0], map);
        Log.d("dotToUM",arr[0]);
    }
    //获取应用版本号
    private String getVersionName() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //获取IMEI
    public static String getIMEI(Context context) {
        // Returns "" when any exception occurs, and the result can be null if the platform call
        // itself returns null.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below Lollipop it calls getDeviceId directly. From Lollipop on, getImei is looked up
            // by reflection; where that method does not exist, getMethod throws, the catch
            // swallows it, and "" is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = tm.getDeviceId();
            } else {
                Method method = tm.getClass().getMethod("getImei");
                imei = (String) method.invoke(tm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }
    //获取AndroidId
    public static String getAndroidId(Context context) {
        // Reads the ANDROID_ID key through Settings.Secure, where the platform keeps it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public static String encrypt(String str) {
        return "";
    }




    /**
     * Scans only the interface named wlan0 (any case). It returns "" when that interface reports
     * no hardware address, and "02:00:00:00:00:00" when there is no wlan0 or an exception is
     * thrown.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) { continue; }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) { return ""; }
                StringBuilder mac = new StringBuilder();
                // %02X prints each byte as two unsigned hex digits with a trailing colon, then the
                // last colon is dropped: bytes {0x0A, 0xFF} become "0A:FF".
                for (byte b : macBytes) { mac.append(String.format("%02X:", b)); }
                if (mac.length() > 0) { mac.deleteCharAt(mac.length() - 1); }
                return mac.toString();
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return "02:00:00:00:00:00";
    }
    /**
     * Returns the id held by OpenUDID_manager, the same value getDeviceInfo puts under "udid".
     */
    public static String getUUID(){


    return OpenUDID_manager.getOpenUDID();
    }


    //获取网络类型
    public static String getAPNType(Context context) {
        // Maps the active network to a label: no active network gives "none", Wi-Fi gives "wifi",
        // and any other non-mobile type also stays "none".
        int netType = -1;
        String netTypeStr = "none";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return netTypeStr;
        }
        netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            netTypeStr = "wifi";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only a non-roaming UMTS subtype is labeled "3G"; every other mobile subtype, LTE or
            // roaming UMTS included, falls to "2G".
            if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()) {
                netTypeStr = "3G";
            } else {
                netTypeStr = "2G";
            }
        }
        return netTypeStr;
    }
    /**
     * Collects package, OS, hardware and display details into one JSON object string for the
     * script side; each getter it calls returns a fallback instead of throwing.
     */
    public static String getDeviceInfo() {
        String pcId = com.leon.channel.helper.a_2.a(app);
        getAPNType(app);
        String plat = "android";
        String osVersion =  android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String imei1 = getIMEI(app);
        String versionName = app.getVersionName();
        String appName = getAppName(app);
        // The package name is a fixed string here, not read from the running package.
        String pName = "com.bravotra.android.huanlejubaopen";
        String androidId = getAndroidId(app);
        String mac = getMacFromHardware();
        String devId = encrypt(imei1 + mac);
        String udid = OpenUDID_manager.getOpenUDID();
        String facturer = android.os.Build.MANUFACTURER;
        DisplayMetrics dm = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels;       // 屏幕高（像素，如：800px）
        // Pixel dimensions joined by "*": a 1080x1920 display gives "1080*1920".
        String resolution = width + "*" + height;

        Map<String,Object> res = new HashMap<String,Object>();
        res.put("pcId",pcId);
        res.put("plat",plat);
        res.put("vOs",osVersion);
        res.put("vName",versionName);
        // vName and vApp carry the same version string, and imei2 repeats imei1; only one IMEI is
        // read.
        res.put("vApp",versionName);
        res.put("appName",appName);
        res.put("pName",pName);
        res.put("devId",devId);
        res.put("imei",imei1);
        res.put("udid",udid);
        res.put("model",model);
        res.put("brand",brand);
        res.put("facturer",facturer);
        res.put("resolution",resolution);
        res.put("androidID",androidId);
        res.put("imei2",imei1);


        JSONObject jsonObject = new JSONObject(res);
        String jsonString = jsonObject.toString();//map转字符串
        // Every double quote in the JSON text becomes a single quote, so {"plat":"android"} is
        // returned as {'plat':'android'}, and quotes inside values change too.
        return jsonString.replace("\"", "'");
    }
    /**
     * Vibrates once for 100 ms through the system Vibrator service.
     */
    static public void vibrate(){
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

    }

    @Override
    public void onADExpose() {
        Log.i("GDT:", "onADExpose");
        // runOnGLThread queues evalString onto the Cocos2d-x GL thread, where the JavaScript
        // engine runs; every JS notification in this class goes through this pattern.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDidExposed();");
            }
        });
    }

    @Override
    public void onReward() {
        Log.i("GDT:", "onReward");
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDidRewardEffective();");
            }
        });
    }

    @Override
    public void onADClick() {
        Log.i("GDT:", "onADClick");
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDidClicked();");
            }
        });
    }

    @Override
    public void onVideoComplete() {
        Log.i("GDT:", "onVideoComplete");
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDidPlayFinish();");
            }
        });
    }

    @Override
    public void onADClose() {
        Log.i("GDT:", "onADClose");
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDidClose();");
            }
        });
    }
    /**
     * Each call builds a new RewardVideoAD with app as listener and replaces the previous one;
     * onADLoad then shows it.
     */
    public static void loadGDTRewardAd(String posId){
        rewardVideoAD = new RewardVideoAD(app,posId,app);
        rewardVideoAD.loadAD();
    }

    /**
     * Tells script the ad data loaded and immediately calls showAD on the same rewardVideoAD,
     * without waiting for onVideoCached.
     */
    @Override
    public void onADLoad() {
        String msg =  "load ad success ! " + "expireTime = "
                + new Date(rewardVideoAD.getExpireTimestamp());
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDataLoadSuccess();");
            }
        });
        rewardVideoAD.showAD();
    }

    @Override
    public void onVideoCached() {
        Log.i("GDT:", "onVideoCached");
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTVideoLoadSuccess();");
            }
        });
    }

    @Override
    public void onADShow() {
        Log.i("GDT:", "onADShow");
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTWillVisible();");
            }
        });
    }

    /**
     * The error code and message are only formatted locally; script receives the fixed
     * GDTDidFailWithError call with no arguments.
     */
    @Override
    public void onError(AdError adError) {
        String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.GDTDidFailWithError();");
            }
        });
    }
    /**
     * Visibility changes are posted to the UI thread because the static callers run on the
     * script's thread.
     */
    private void showBuNative(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });

    }
    private void hideBuNative(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Shows whatever ad view onRenderSuccess last attached; if none has rendered yet, an empty
     * container becomes visible.
     */
    public static void showBuNativeExpress(){
        System.out.println("穿山甲信息流 显示");
        app.showBuNative();

    }
    public static void hideBuNativeExpress(){
        System.out.println("穿山甲信息流 隐藏");
        app.hideBuNative();

    }
    /**
     * Static entry for script; it loads and renders an express ad but leaves the container's
     * visibility unchanged.
     */
    public static void loadBUNativeExpress(String codeId){
        System.out.println("穿山甲信息流 加载");
        app.loadBuNativeAD(codeId);
}

    private void loadBuNativeAD(String codeId) {
        System.out.println("穿山甲信息流 加载"+codeId);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Width is in dp, the display's pixel width divided by its density.
        float width = displayMetrics.widthPixels / displayMetrics.density;
         // For a 1080 px wide screen at density 3.0 the requested width is 360 dp; one ad is
         // requested.
         AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, 0) //期望模板广告view的大小，单位dp
                .setImageAcceptedSize(640, 320)// 这个参数设置即可，不影响模板广告的size
                .build();
        // The load is asynchronous; results come back through the listener below.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() { //请求模板广告信息流
            @Override
            public void onError(int code, String message) {
                System.out.println("穿山甲信息流 load error : " + code + ", " + message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list is dropped without notifying script; otherwise only the
                // first ad is used.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);

                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // Rendering is asynchronous; the view reaches the container only in
                // onRenderSuccess.
                mTTAd.render();

            }
        });
    }

    /**
     * Installs the interaction listener on a loaded express ad; onRenderSuccess is the only
     * callback that changes the UI, the rest just log.
     */
    private void bindAdListener(TTNativeExpressAd ad) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                System.out.println("穿山甲信息流 广告被点击");

            }

            @Override
            public void onAdShow(View view, int type) {
                System.out.println("穿山甲信息流 广告展示");

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                System.out.println("穿山甲信息流 " + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("穿山甲信息流 渲染成功");
                // Clearing first keeps exactly one ad view in the container when a new load
                // replaces the previous one.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);


            }
        });
        //dislike设置
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
    }
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
        }
    }

    /**
     * Requests a reward video for codeId with fixed reward name, amount, user id and vertical
     * orientation, then shows it as soon as onRewardVideoAdLoad fires, before onRewardVideoCached.
     */
    public static void loadBUAd(String codeId){
        Log.e("CSJRewardAD","穿山甲激励视频请求");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setOrientation(TTAdConstant.VERTICAL)//设置期望视频播放的方向，为TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                .setMediaExtra("media_extra") //用户透传的信息，可不传
                .build();
        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Load failures reach script as BURewardDataLoadFail with no code or message.
            @Override
            public void onError(int code, String message) {
                Log.e("adError",message);
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.BURewardDataLoadFail();");
                    }
                });
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有利于提升用户体验。
            @Override
            public void onRewardVideoCached() {

            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                // Script hears BURewardVideoLoadSuccess before the interaction and download
                // listeners are set and before the ad is shown.
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.BURewardVideoLoadSuccess();");
                    }
                });
                // Kept in a static field so the UI-thread runnable below can reach the ad; a
                // second load before showing replaces it.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BURewardWillVisible();");
                            }
                        });
                    }

                    @Override
                    public void onAdVideoBarClick() {

                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BURewardDidClick();");
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BURewardedVideoDidClose();");
                            }
                        });
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {

                        // Script learns of completion only from onVideoComplete as
                        // BURewardPlaySuccess; onRewardVerify and onSkippedVideo send nothing.
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {

                                Cocos2dxJavascriptJavaBridge.evalString("window.BURewardPlaySuccess();");
                            }
                        });
                    }

                    @Override
                    public void onVideoError() {

                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BURewardPlayError();");
                            }
                        });
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }


                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                });
                // Showing is posted to the UI thread after both listeners are attached, so the
                // show and interaction callbacks reach them.
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mttRewardVideoAd.showRewardVideoAd(app);
                    }
                });            }
        });

    }
    /**
     * Same flow as loadBUAd for a full-screen video ad: load, notify script with BUFull-prefixed
     * calls, attach listeners, then show on the UI thread.
     */
    public static void loadBUFull(String codeId){
        Log.e("穿山甲全屏视频广告参数",codeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)//设置期望视频播放的方向，为TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("adError",message);
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.BUFullDataLoadFail();");
                    }
                });
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.BUFullVideoLoadSuccess();");
                    }
                });
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BUFullWillVisible();");
                            }
                        });
                    }

                    @Override
                    public void onAdVideoBarClick() {

                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The click is reported as window.fullscreenDidClick, the one call
                                // in this loader without the BUFull prefix.
                                Cocos2dxJavascriptJavaBridge.evalString("window.fullscreenDidClick();");
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BUFullDidClose();");
                            }
                        });
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BUFullPlaySuccess();");
                            }
                        });
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip is reported as BUFullClickSkip; for full-screen ads script does
                        // get a skip event.
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.BUFullClickSkip();");
                            }
                        });
                    }

                });

                // The ad is shown right after load, without waiting for onFullScreenVideoCached.
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mttFullVideoAd.showFullScreenVideoAd(app);
                    }
                });            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }
    /**
     * The url is handed over through MyApplication.setWebUrl, not as an intent extra.
     * AdWebActivity is started with no extras.
     */
    public static void setupWebview(String url){
        ((MyApplication)app.getApplication()).setWebUrl(url);
        // Started from app, so it works whichever thread script calls from.
        app.startActivity(new Intent(app,AdWebActivity.class));
    }
    /**
     * splashInfo is "type|timeDiff". For example, "1|30" stores SplashType "1" and SplashTimeDiff3 "30".
     * Without a "|", arr[1] throws. Both values are stored as strings, and apply writes
     * asynchronously.
     */
    private void setSplash(String splashInfo){
        String[] arr = splashInfo.split("\\|");
        SharedPreferences sharedPreferences = this.getSharedPreferences("SplashCfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("SplashType",arr[0]);
        editor.putString("SplashTimeDiff3",arr[1]);
        editor.apply();
    }
    /**
     * Static entry for script that delegates to setSplash on the current app instance.
     */
    public static void setSplashInfo(String splashInfo){
        app.setSplash(splashInfo);
    }

    /**
     * Uses the SDK's shared WindRewardedVideoAd; each call replaces its listener and the static
     * request, then loads on the UI thread, and onVideoAdLoadSuccess shows the ad once it is
     * ready.
     */
    public static void loadSigReward(String pId)    {
        windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // The user id passed here is a fixed string and the options map is empty.
        request = new WindRewardAdRequest(pId, "123", new HashMap<>());
        // The listener is set before loadAd is posted, so no load callback can arrive without a
        // listener.
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.e("sigmob", "激励视频广告缓存加载成功");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdLoadSuccess();");
                    }
                });
                try {
                    // Shows only when the SDK reports the placement ready; if not ready, or show
                    // throws IllegalArgumentException, script has already been told the load
                    // succeeded and no show event follows.
                    if (windRewardedVideoAd.isReady(request.getPlacementId())){//判断广告是否可以播放
                        windRewardedVideoAd.show(app, request);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                Log.e("sigmob", "激励视频广告数据返回成功");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdServerDidSuccess();");
                    }
                });
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                Log.e("sigmob", "激励视频广告数据返回失败");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdServerDidFail();");
                    }
                });
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                Log.e("sigmob", "激励视频广告错误");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoError();");
                    }
                });
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                Log.e("sigmob", "激励视频广告播放开始");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdPlayStart();");
                    }
                });
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                Log.e("sigmob", "激励视频广告错误");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdPlayError();");
                    }
                });
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                Log.e("sigmob", "激励视频广告播放结束");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdPlayEnd();");
                    }
                });
            }

            /**
             * isComplete  是否完整播放  true  完整播放  false 未完整播放
             */
            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // Only a fully watched video notifies script, as sigOnVideoAdClosedWithInfo; a
                // close before completion is only logged, so script receives no close event.
                boolean isComplete = windRewardInfo.isComplete();
                if (isComplete) {
                    Log.e("sigmob", "激励视频广告完整播放，给予奖励");
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdClosedWithInfo();");
                        }
                    });
                } else {
                    Log.e("sigmob", "激励视频广告关闭");
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                Log.e("sigmob", "激励视频广告CTA点击事件监听");
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sigOnVideoAdClicked();");
                    }
                });
            }

        });
        // loadAd is posted to the UI thread, while the listener and request were set on the
        // caller's thread.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                windRewardedVideoAd.loadAd(request);

            }
        });
    }
    /**
     * Sends a WeChat auth request through api; it needs regToWx to have run, and the response
     * comes back from WeChat rather than through this method.
     */
    public static void  wxLoginReq(){
        SendAuth.Req req = new SendAuth.Req();
        //下面的scope和state属于微信sdk的内容，固定填写即可
        req.scope = "snsapi_userinfo";
        // WeChat returns the state value unchanged in its auth response.
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);//发送请求获取用户信息
    }

    private void regToWx(){
        // The third argument turns on the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //app注册到微信
        api.registerApp(APP_ID);
        //当APP设置签名验证的情况下，调用以下的方式健壮性更好（可靠性高）
        //注册失败重试机制，不一定会是成功的。
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            // Registers the app with WeChat again whenever WeChat broadcasts ACTION_REFRESH_WXAPP,
            // so registration can succeed later if the first attempt did not.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }
}
