/*
 * Static entry points that set up the ad SDK's shared state and report app lifecycle events. init
 * wires the context, channels, debug and network switches, OAID lookup, HTTP client, event logger
 * and per-network ad ids into global holders such as AppContext, FeatureSwitches and AdConfig, and
 * must run before the reporting methods. checkEnterApp, checkEnterAppFinish and onDestory share
 * the AppLifeTracker singleton: startTime blocks repeat start reports, the finish report consumes
 * enterTime, and onDestory clears both so the next checkEnterApp reports again.
 */
package tv.yixia.gamesdkad.client;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.utils.NativeLoader;
import com.base.util.time.TimeSync;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.d.a.a.AppContext;
import com.core.base.app.DeviceInfo;
import com.d.a.a.SettingsPrefs;
import com.app.config.FeatureSwitches;
import com.app.oaid.OaidListener;
import com.event.logger.Logger2;
import com.app.logger.LoggerConfig;
import com.event.logger.debug.DebugLogger;
import com.app.logger.store.LoggerDbInit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.gamesdkad.config.AppContextHolder;
import tv.yixia.gamesdkad.config.AppLifecycleCallbacks;
import tv.yixia.gamesdkad.deliver.AppLifeTracker;
import tv.yixia.gamesdkad.deliver.EventSender;
import tv.yixia.gamesdkad.deliver.ReportCallback;
import tv.yixia.gamesdkad.deliver.StatisticsDeliver;
import tv.yixia.gamesdkad.deliver.StatisticsInitializer;
import tv.yixia.gamesdkad.network.ApiClientConfig;
import tv.yixia.gamesdkad.network.ApiUrls;
import tv.yixia.gamesdkad.util.RequestId;
import tv.yixia.app.http.HttpRequests;
import tv.yixia.net.client.ClientOptions;
import tv.yixia.net.client.DelegatingConfig;
import tv.yixia.net.client.DelegatingToggle;
import tv.yixia.net.request.PostRequest;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.ad.util.AdDebugConfig;
import video.yixia.tv.io.DebugConfig;
import video.yixia.tv.lab.log.LabLogger;
import video.yixia.tv.lab.system.ScreenUtils;

@Keep
public class OpenAdClientContext {
    /**
     * 启动埋点,只发送1次
     */
    public static void checkEnterApp(int type) {
        // startTime stays non-zero from the first call until onDestory resets it, so only the
        // first call in each cycle sends anything; later calls just log and return.
        AppLifeTracker tracker = AppLifeTracker.getInstance();
        if (tracker.startTime != 0L) {
            if (LabLogger.isEnabled()) {
                LabLogger.info("StatisticsForAppLife", "appEnter", "already enter app type = " + type);
            }
            return;
        }
        if (LabLogger.isEnabled()) {
            LabLogger.info("StatisticsForAppLife", "appEnter", "enter type = " + type);
        }
        Map<String, String> params = new HashMap<>();
        tracker.enterType = type;
        long nowTime = System.currentTimeMillis();
        tracker.enterTime = nowTime;
        tracker.startTime = nowTime;
        tracker.state = 0;
        // The new-install flag defaults to true and is overwritten with false right after being
        // read, so the very first call on a device sends newinstall=1 and every later one sends 0.
        String isNewInstall = "0";
        if (SettingsPrefs.getInstance().getBoolean("_appStartFlagNewUser", true)) {
            isNewInstall = "1";
        }
        SettingsPrefs.getInstance().putBoolean("_appStartFlagNewUser", false);
        params.put("newinstall", isNewInstall);

        // The app_start event gets "from" plus the shared params, while realyReportEnter receives
        // the params without "from" and takes the type from the tracker instead.
        Map<String, String> newParams = new ArrayMap<>();
        newParams.put("from", String.valueOf(type));
        newParams.putAll(params);
        StatisticsDeliver.sendEvent("app_start", newParams);
        realyReportEnter(params);
    }

    /**
     * Posts the start event straight to the collect endpoint as
     * {"params":{"event":[{...}]},"common":{...}}, separately from StatisticsDeliver.sendEvent. It
     * reads enterType and enterTime from the tracker, so checkEnterApp must set them first.
     */
    private static void realyReportEnter(Map<String, String> extraParams) {
        AppLifeTracker tracker = AppLifeTracker.getInstance();
        int startType = tracker.enterType;
        long enterTime = tracker.enterTime;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startType", startType);
        paramsMap.put("startAt", enterTime);
        if (extraParams.size() > 0) {
            paramsMap.putAll(extraParams);
        }
        // The unique id is seeded with "type:time"; for example, type 2 entered at 5000 ms gives
        // the seed "2:5000".
        paramsMap.put("_uniqueId", RequestId.createRequestId(startType + ":" + enterTime));
        paramsMap.put("_t", TimeSync.currentTime());
        paramsMap.put("eventId", "start");
        JSONObject commonJson = StatisticsDeliver.getCommonInfo();
        // Without common info nothing is posted and the event is dropped.
        if (commonJson != null) {
            JSONObject upload = new JSONObject();
            try {
                JSONObject obj = new JSONObject(paramsMap);
                JSONArray arr = new JSONArray();
                arr.put(0, obj);
                JSONObject params = new JSONObject();
                params.put("event", arr);
                upload.put("params", params);
                upload.put("common", commonJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PostRequest request = HttpRequests.newRequest(ApiUrls.ApiPaths.collectEventUrl)
                    .setJsonBody(upload)
                    .setClientType(4);
            // ReportCallback is given the same upload object that was sent.
            request.execute(new ReportCallback(upload));
        }
    }

    /**
     * 启动埋点完成,1次/1-24小时
     */
    public static void checkEnterAppFinish() {
        AppLifeTracker tracker = AppLifeTracker.getInstance();
        long enterTime = tracker.enterTime;
        // enterTime is zero before checkEnterApp and after a finish report or onDestory, so the
        // finish event is sent at most once per start.
        if (enterTime == 0L) {
            if (LabLogger.isEnabled()) {
                LabLogger.info("StatisticsForAppLife", "appEnter", "not enter app");
            }
            return;
        }
        long timeGap = System.currentTimeMillis() - enterTime;
        // 60000*60*24 is 86,400,000 ms (24 hours); past that the call returns without sending and
        // without clearing enterTime, so later calls keep returning early until enterTime changes.
        if (timeGap > 60000 * 60 * 24) {
            return;
        }
        if (LabLogger.isEnabled()) {
            LabLogger.debug("StatisticsForAppLife", "appEnter", "timeGap = " + timeGap + "; type = " + tracker.enterType);
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("from", String.valueOf(tracker.enterType));
        // spend is the elapsed milliseconds; for example, entered at 1000 and finished at 4500
        // gives "3500".
        params.put("spend", String.valueOf(timeGap));
        StatisticsDeliver.sendEvent("app_start_finish", params);
        // Clearing only enterTime stops a second finish report; startTime remains set, so
        // checkEnterApp still won't report again until onDestory.
        tracker.enterTime = 0L;
    }

    /**
     * 退出埋点
     */
    public static void checkIsExitApp() {
        AppLifeTracker tracker = AppLifeTracker.getInstance();
        tracker.reportExit();
    }

    public static String getUdid(Context ctx) {
        return DeviceInfo.readImei(ctx);
    }

    /**
     * Package-private setup; adConfig must be non-null because its getters are called
     * unconditionally. The steps run in order: context holders, switches, OAID, statistics, native
     * libraries, HTTP client, logger, ad ids and finally lifecycle callbacks.
     */
    static void init(Context ctx, OpenAdConfig adConfig) {
        if (ctx == null) {
            throw new NullPointerException("context is null");
        }
        String appChannel;
        String channel2;
        FeatureSwitches.loadSwitches();
        // appContext is set before anything that can fail, so isRealy returns true even if a later
        // step throws.
        AppContextHolder.appContext = ctx;
        AppContext.setContext(ctx);
        AppContext.appId = DeviceInfo.getAppId(ctx);
        // TextUtils.isEmpty covers null too, so a channel left unset on the builder becomes
        // "norelease"; channel2 is stored as AppContext.appVersion.
        appChannel = TextUtils.isEmpty(adConfig.getChannel()) ? "norelease" : adConfig.getChannel();
        AppContext.appChannel = appChannel;
        channel2 = TextUtils.isEmpty(adConfig.getChannel2()) ? "norelease" : adConfig.getChannel2();
        AppContext.appVersion = channel2;
        AdDebugConfig.setDebug(adConfig.isDebug());
        LabLogger.setEnabled(adConfig.isDebug());
        DebugConfig.setDebug(adConfig.isDebug());
        DebugLogger.setDebug(adConfig.isDebug());
        FeatureSwitches.setEngineerMode(adConfig.isDebug());
        // The persisted debug_mode and the FeatureSwitches debug flag are read back from
        // AdDebugConfig after it has been set.
        SettingsPrefs.getInstance().putBoolean("debug_mode", AdDebugConfig.isDebug());
        FeatureSwitches.setDebugMode(AdDebugConfig.isDebug());
        SettingsPrefs.getInstance().putBoolean("test_env_switch", adConfig.isTestEnvStatusOn());
        FeatureSwitches.setTestEnv(adConfig.isTestEnvStatusOn());
        // The single isNoNetEncryption flag drives both the Net_encryption_toggle and
        // kg_not_use_https preferences and their switches.
        SettingsPrefs.getInstance().putBoolean("Net_encryption_toggle", adConfig.isNoNetEncryption());
        FeatureSwitches.setNetEncryption(adConfig.isNoNetEncryption());
        SettingsPrefs.getInstance().putBoolean("kg_not_use_https", adConfig.isNoNetEncryption());
        FeatureSwitches.setKgNotUseHttps(adConfig.isNoNetEncryption());
        try {
            JLibrary.InitEntry(AppContext.getContext());
            // OAID initialization runs only while no _oaid value is stored; the call is timed, and
            // its return code and duration are logged in debug. Any exception here is printed and
            // setup continues.
            if (TextUtils.isEmpty(SettingsPrefs.getInstance().getString("_oaid", ""))) {
                OaidListener listener = new OaidListener();
                Context context = AppContext.getContext();
                long currentTimeMillis = System.currentTimeMillis();
                int result = MdidSdkHelper.InitSdk(context, false, listener);
                long offset = System.currentTimeMillis() - currentTimeMillis;
                if (LabLogger.isEnabled()) {
                    LabLogger.log("MiitHelper", "return value: " + String.valueOf(result) + "; offset = " + offset + "ms");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsInitializer.initialize(ctx);
        NativeLoader.getInstance();
        NativeLoader.loadLibrary(ctx);
        ClientOptions.Builder optionsBuilder = new ClientOptions.Builder(ctx, new ApiClientConfig());
        // The toggle is cleared before the options are built, and the resulting config and toggle
        // are published through the Delegating holders.
        optionsBuilder.toggle = null;
        ClientOptions options = new ClientOptions(optionsBuilder);
        TimeSync.init();
        DelegatingConfig.Holder.INSTANCE.config = options.config;
        DelegatingToggle.Holder.INSTANCE.toggle = options.toggle;
        LoggerConfig.Builder loggerBuilder = new LoggerConfig.Builder(ctx);
        loggerBuilder.compress = true;
        loggerBuilder.uploadImmediately = false;
        loggerBuilder.maxRetry = 3;
        loggerBuilder.flushDelayMs = 10000;
        // 200 * 4 * 1024 = 819,200 bytes per upload batch; events flush after 10,000 ms with up to
        // 30 rows per query and 3 retries, compressed and not uploaded immediately.
        loggerBuilder.maxBatchBytes = 200 * 4 * 1024L;
        loggerBuilder.queryLimit = 30;
        loggerBuilder.iLoggerInject = new EventSender();
        if (loggerBuilder.iLoggerInject == null) {
            throw new IllegalArgumentException("iLoggerInject can't not be null");
        }
        Logger2.config = new LoggerConfig(loggerBuilder);
        // The logger database is initialized unless the config asks to skip it.
        if (!Logger2.config.skipDbInit) {
            LoggerDbInit.init(Logger2.config.context);
        }
        // Each ad id is copied only when non-empty, so an empty value keeps whatever AdConfig
        // already held. The loaders read these fields: sdkAppId in TouTiaoAdLoader, mediaAppId in
        // GdtAdLoader, splashPosId in SigmobAdLoader, placementId in XinguAdLoader and rewardPosId
        // in FeimaAdLoader.
        if (!TextUtils.isEmpty(adConfig.getSdk_tt_APPID())) {
            AdConfig.sdkAppId = adConfig.getSdk_tt_APPID();
        }
        if (!TextUtils.isEmpty(adConfig.getSdk_gdt_appid())) {
            AdConfig.mediaAppId = adConfig.getSdk_gdt_appid();
        }
        if (!TextUtils.isEmpty(adConfig.getSdk_sigmob_appid())) {
            AdConfig.splashPosId = adConfig.getSdk_sigmob_appid();
        }
        if (!TextUtils.isEmpty(adConfig.getSdk_sigmob_key())) {
            AdConfig.secretKey = adConfig.getSdk_sigmob_key();
        }
        if (!TextUtils.isEmpty(adConfig.getSdk_xingu_appid())) {
            AdConfig.placementId = adConfig.getSdk_xingu_appid();
        }
        if (!TextUtils.isEmpty(adConfig.getSdk_feima_appid())) {
            AdConfig.rewardPosId = adConfig.getSdk_feima_appid();
        }
        if (!TextUtils.isEmpty(adConfig.getSdk_feima_key())) {
            AdConfig.rewardSlotCode = adConfig.getSdk_feima_key();
        }
        // Screen size is recorded in portrait dimensions.
        DeviceInfo.setScreenSize(ScreenUtils.getPortraitWidth(AppContext.getContext()),
                ScreenUtils.getPortraitHeight(AppContext.getContext()));
        // 注册Application的生命周期回调
        if (ctx instanceof Application) {
            // A non-Application context, such as an Activity, skips this registration; one
            // callbacks object receives both activity and component callbacks.
            AppLifecycleCallbacks callbacks = new AppLifecycleCallbacks();
            ((Application) ctx).registerActivityLifecycleCallbacks(callbacks);
            ctx.registerComponentCallbacks(callbacks);
        }
    }

    public static boolean isRealy() {
        // True once init has stored a context, even if init later threw.
        return AppContextHolder.appContext != null;
    }

    public static void onDestory() {
        // Resets the tracker to state 1 with zero times and enterType 1. This lets the next
        // checkEnterApp report a new start and makes checkEnterAppFinish return early until then.
        AppLifeTracker tracker = AppLifeTracker.getInstance();
        tracker.state = 1;
        tracker.enterTime = 0L;
        tracker.startTime = 0L;
        tracker.enterType = 1;
    }

    public static void onSimpleEvent(String event) {
        // This form goes to Logger2 with no params and is skipped entirely while Logger2 reports
        // debug logging; the two-argument form always goes through StatisticsDeliver.
        if (!Logger2.isDebugLog()) {
            Logger2.logEvent(event, null);
        }
    }

    public static void onSimpleEvent(String event, Map<String, String> map) {
        StatisticsDeliver.sendEvent(event, map);
    }

    public static String setGamePluginVersion(String pluginVersion) {
        // Stores the plugin version as AppContext.buildType and returns it unchanged.
        AppContext.buildType = pluginVersion;
        return pluginVersion;
    }
}
