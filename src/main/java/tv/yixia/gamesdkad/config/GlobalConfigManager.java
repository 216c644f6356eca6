/*
 * Fetches the global ad and app configuration from the server and writes its fields into
 * GlobalConfigStore preferences and static AdConfig fields. requestConfig moves initStatus from
 * Init to Requesting under the lock and sends the HTTP request. ConfigCallback passes either
 * outcome to handleConfigResponse, which uses the bundled asset "globConfig.json" when the server
 * reply lacks code "A0000". Success sets initStatus to Success, after which requestConfig does
 * nothing. Failure resets it to Init and posts a delayed message 15 to the main-looper handler,
 * which calls requestConfig again up to three times, and each failure is reported as a statistics
 * event.
 */
package tv.yixia.gamesdkad.config;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.app.config.FeatureSwitches;
import com.d.a.a.AppPrefs;
import com.d.a.a.SettingsPrefs;
import tv.yixia.app.http.HttpRequests;
import tv.yixia.app.http.handler.ObjectResultHandler;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;
import tv.yixia.gamesdkad.network.ApiUrls;
import tv.yixia.gamesdkad.deliver.StatisticsDeliver;
import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.log.Logger2;
import video.yixia.tv.lab.asset.AssetReader;
import video.yixia.tv.lab.prefs.PrefsStore;
import video.yixia.tv.lab.util.DateUtils;

public class GlobalConfigManager {
    /**
     * Counts retries scheduled since the last success or give-up; it is reset to 0 on success and
     * when the retry limit is reached.
     */
    private int retryCount;
    private final int maxRetries = 3;
    /**
     * Requesting marks a request in flight so duplicate calls are ignored; only
     * handleConfigResponse moves the state on from Requesting.
     */
    private InitState initStatus = InitState.Init;
    /**
     * Guards the check-and-set from Init to Requesting so two threads cannot both send a request.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Bound to the main looper, so delayed retries call requestConfig on the main thread.
     */
    private Handler handler = new MessageHandler();

    /**
     * Does nothing while a request is in flight or once a config has been applied.
     */
    public final void requestConfig() {
        if (Logger2.isEnabled()) {
            Logger2.log("GlobalConfig", "mInitConfigureStatus = " + this.initStatus);
        }
        // Cheap unlocked check; the lock is taken only until a config has succeeded.
        if (InitState.Success != this.initStatus) {
            this.lock.lock();
            // Re-checked under the lock so that only a caller seeing Init sends, and a pending
            // request is never duplicated.
            if (InitState.Init == this.initStatus) {
                this.initStatus = InitState.Requesting;
                // Drops any pending retry, since a request is being sent now.
                this.handler.removeMessages(15);
                ConfigCallback callback = new ConfigCallback();
                Map params = new HashMap();
                // Reads the previous start time before overwriting it with now, so the gap
                // measures days since the last request; with nothing stored the default 0L is
                // compared.
                long deepLinkStartTime = GlobalConfigStore.getInstance().getLong("bb_deeplink_start_time", 0L);
                GlobalConfigStore.getInstance().putLong("bb_deeplink_start_time",System.currentTimeMillis());
                int daysBetween = DateUtils.daysBetween(deepLinkStartTime, System.currentTimeMillis());
                Logger2.debug("GlobalConfig", "dayGap : " + daysBetween);
                // A gap of a day or more sets the new-install flag and resets the deep-link
                // counter to 0; a same-day call clears the flag and keeps the counter.
                if (daysBetween > 0) {
                    GlobalConfigStore.getInstance().putBoolean("bb_new_install_start",true);
                    GlobalConfigStore.getInstance().putInt("bb_new_install_deeplink_start", 0);
                } else {
                    GlobalConfigStore.getInstance().putBoolean("bb_new_install_start",false);
                }
                // Sent as a string parameter; this class only resets the counter and never
                // increments it.
                params.put("_newInstallDp", "" + GlobalConfigStore.getInstance().getInt("bb_new_install_deeplink_start", 0));
                HttpRequests.newRequest(ApiUrls.ApiPaths.globalAdsUrl)
                        .addParams(params).setTag("GlobalConfig")
                        .setContentType("application/json; charset=utf-8").execute(callback);
            }
            this.lock.unlock();
        }
    }

    private GlobalConfigManager() {
    }

    /**
     * Returns the single instance kept in InstanceHolder, creating it under the class lock if that
     * field is null.
     */
    public static GlobalConfigManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new GlobalConfigManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Applies the server config, or the bundled asset config when the server's is unusable,
     * and schedules a retry or reports the failure when neither can be applied.
     */
    private void handleConfigResponse(String config, String errorMessage) {
        // Becomes true only after every field has been applied without an exception.
        boolean requestOk = false;
        // Tracks the text last parsed, server or asset, to use as the error payload when there is
        // no HTTP error message.
        String responseText = config;
        GlobalConfigStore globalConf;
        try {
            JSONObject json;
            String code;
            if (Logger2.isEnabled()) {
                Logger2.log("GlobalConfig", "config:" + config);
            }
            // In engineer mode the raw server text, possibly null, is saved before any parsing.
            if (FeatureSwitches.isEngineerMode()) {
                PrefsStore prefsStore = AppPrefs.getInstance();
                // Creates the shared editor on the prefs store lazily when it does not exist yet.
                if (prefsStore.editor == null) {
                    SharedPreferences preferences = prefsStore.getPreferences();
                    if (preferences != null) {
                        prefsStore.editor = preferences.edit();
                    }
                }
                SharedPreferences.Editor editor = prefsStore.editor;
                if (editor != null) {
                    editor.putString("engineer_globel_config", config);
                    try {
                        editor.apply();
                    } catch (AbstractMethodError e) {
                        // editors without apply() fall back to commit()
                        editor.commit();
                    }
                }
            }
            if (TextUtils.isEmpty(config)) {
                json = null;
            } else {
                // A top-level value that is not a JSON object throws here and is caught below, so
                // the call counts as a failure without trying the asset.
                json = (JSONObject) new JSONTokener(config).nextValue();
            }
            code = json == null ? null : json.optString("code");
            // Any other code, including null for an empty or failed response, switches to the
            // bundled asset config.
            if (!TextUtils.equals(code, "A0000")) {
                responseText = AssetReader.read(AppContextHolder.appContext, "globConfig.json");
                if (TextUtils.isEmpty(responseText)) {
                    json = null;
                } else {
                    json = (JSONObject) new JSONTokener(responseText).nextValue();
                }
                code = json != null ? json.optString("code") : null;
            }
            // If the asset also lacks code "A0000", nothing is written and the call counts as a
            // failure.
            if ("A0000".equals(code)) {
                String abtestKey;
                int isUpdate;
                JSONObject entryURLs;
                JSONObject gameRewardvideoAd;
                JSONObject gameSdkadPid;
                String csjAppid;
                String gdtAppid;
                String sigmobAppid;
                String sigmobKey;
                String xinguAppid;
                String feimaAppid;
                JSONObject shareConf;
                JSONObject localPushMessage;
                JSONArray messages;
                JSONObject splashConfig;
                JSONObject game_config;
                JSONArray txConfigList;
                // getJSONObject throws when "data" is missing, which ends the parse as a failure
                // before any field is written.
                JSONObject data = json.getJSONObject("data");
                abtestKey = data.optString("abtest.key");
                if (!TextUtils.isEmpty(abtestKey)) {
                    SettingsPrefs.getInstance().putString("KuaiGengAbTestkey", abtestKey);
                }
                // optInt gives 0 for a missing key, so only an explicit 1 turns on forced upgrade.
                isUpdate = data.optInt("bobo.is.upgrade");
                globalConf = GlobalConfigStore.getInstance();
                globalConf.putBoolean("bb_forcibly_upgrade", isUpdate == 1);
                entryURLs = data.optJSONObject("entryURLs");
                if (entryURLs != null) {
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_protocol_service",entryURLs.optString("userAgreement"));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_protocol_policy",entryURLs.optString("userPrivacy"));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_protocol_aboutus",entryURLs.optString("aboutUs"));
                }
                gameRewardvideoAd = data.optJSONObject("gameRewardvideoAd");
                if (gameRewardvideoAd != null) {
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putInt("bobo_game_reward_video_ad_delay_time", gameRewardvideoAd.optInt("delayMillis", 2000));
                }
                gameSdkadPid = data.optJSONObject("gameSdkadPid");
                if (gameSdkadPid != null) {
                    csjAppid = gameSdkadPid.optString("csjAppid");
                    gdtAppid = gameSdkadPid.optString("gdtAppid");
                    sigmobAppid = gameSdkadPid.optString("sigmobAppid");
                    sigmobKey = gameSdkadPid.optString("sigmobKey");
                    xinguAppid = gameSdkadPid.optString("xinguAppid");
                    feimaAppid = gameSdkadPid.optString("feimaAppid");
                    // Each id overwrites its AdConfig static only when non-empty, while the whole
                    // object is stored as a string either way.
                    if (!TextUtils.isEmpty(csjAppid)) {
                        AdConfig.sdkAppId = csjAppid;
                    }
                    if (!TextUtils.isEmpty(gdtAppid)) {
                        AdConfig.mediaAppId = gdtAppid;
                    }
                    if (!TextUtils.isEmpty(sigmobAppid)) {
                        AdConfig.splashPosId = sigmobAppid;
                    }
                    if (!TextUtils.isEmpty(sigmobKey)) {
                        AdConfig.secretKey = sigmobKey;
                    }
                    if (!TextUtils.isEmpty(xinguAppid)) {
                        AdConfig.placementId = xinguAppid;
                    }

                    if (!TextUtils.isEmpty(feimaAppid)) {
                        AdConfig.rewardPosId = feimaAppid;
                    }
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bobo_game_reward_video_ad", gameSdkadPid.toString());
                }
                shareConf = data.optJSONObject("shareConf");
                if (shareConf != null) {
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_share_title", shareConf.optString("title"));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_share_des",shareConf.optString("desc"));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_share_url",shareConf.optString("url"));
                }
                localPushMessage = data.optJSONObject("localPushMessage");
                if (localPushMessage != null) {
                    globalConf = GlobalConfigStore.getInstance();
                    // Missing keys fall back to the defaults given here; this one is 3600.
                    globalConf.putLong("bb_local_message_space_time", localPushMessage.optLong("spaceTime", 3600L));
                    messages = localPushMessage.optJSONArray("messages");
                    if (messages != null) {
                        globalConf = GlobalConfigStore.getInstance();
                        globalConf.putString("bb_local_messages", messages.toString());
                    }
                }
                splashConfig = data.optJSONObject("splashConfig");
                if (splashConfig != null) {
                    globalConf = GlobalConfigStore.getInstance();
                    // Defaults: 3500 and 3000 for the two waits, 120 for the display interval,
                    // 3000 for the SDK timeout.
                    globalConf.putLong("bb_splash_request_wait_time",splashConfig.optLong("request_waiting", 3500L));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putLong("bb_splash_show_ad_wait_time",splashConfig.optLong("showAd_waiting", 3000L));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putInt("bb_startup_ad_display_interval", splashConfig.optInt("home_start",120));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putLong("bb_splash_sdk_timeout_time", splashConfig.optLong("sdkTimeout",3000L));
                }

                game_config = data.optJSONObject("game_config");
                if (game_config != null) {
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putLong("bobo_homefeed_ad_expiretimes",game_config.optLong("feed_ad_expire_times", 1800000L));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putInt("bb_game_config_amount", game_config.optInt("tx_amount", 30));
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putInt("bb_protocol_dialog", game_config.optInt("protocol_open", 0));

                    // Stored wrapped as {"game_config": {...}}, not as the bare object.
                    JSONObject jsonR = new JSONObject();
                    jsonR.put("game_config", game_config);
                    globalConf = GlobalConfigStore.getInstance();
                    globalConf.putString("bb_game_config", jsonR.toString());
                }
                txConfigList = data.optJSONArray("tx_config_list");
                globalConf = GlobalConfigStore.getInstance();
                // Written even when the list is absent, storing null in that case.
                globalConf.putString("bb_game_cash_money_amount", txConfigList == null ? null : txConfigList.toString());
                requestOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure returns to Init so that a retry or a later requestConfig call can send again.
        initStatus = requestOk ? InitState.Success : InitState.Init;
        if (requestOk) {
            if (Logger2.isEnabled()) {
                Logger2.log("GlobalConfig", "init silent global configure success");
            }
            // After a success that falls in the chosen daily slot, the update time is recorded and
            // both slots are cleared, so the next check draws a fresh slot.
            if (isInUpdateWindow()) {
                globalConf = GlobalConfigStore.getInstance();
                globalConf.putLong("bbLastUpdateCfgTime", System.currentTimeMillis());
                globalConf = GlobalConfigStore.getInstance();
                globalConf.putInt("bbLastUpdateCfgS1", -1);
                globalConf = GlobalConfigStore.getInstance();
                globalConf.putInt("bbLastUpdateCfgS2", -1);
            }
            retryCount = 0;
        } else if (retryCount < maxRetries) {
            retryCount++;
            if (Logger2.isEnabled()) {
                Logger2.log("GlobalConfig", "init silent global configure fail try " + retryCount);
            }
            // retry with a delay growing by 5 seconds per attempt
            handler.removeMessages(15);
            handler.sendEmptyMessageDelayed(15, (retryCount * 5) * 1000);
        } else {
            if (Logger2.isEnabled()) {
                Logger2.log("GlobalConfig", "init silent global configure fail, no try more");
            }
            retryCount = 0;
        }
        // Every failure is reported, including those that will be retried.
        if (!requestOk) {
            Map<String, String> map = new HashMap<>();
            // Prefers the HTTP error message, otherwise the text last parsed from the server or
            // the asset.
            String errorText = errorMessage == null ? responseText : errorMessage;
            if (errorText != null) {
                byte[] bytes = errorText.getBytes();
                // Caps the payload at 51200 bytes in the platform default charset before decoding
                // the bytes back to a String.
                if (bytes.length > 51200) {
                    errorText = new String(bytes, 0, 51200);
                }
            }
            if (errorText == null) {
                errorText = "";
            }
            map.put("error", errorText);
            StatisticsDeliver.sendEvent("global_request_new_config_fail", map);
        }
    }

    /**
     * Picks a random update slot once, either before 06:00 or between 17:00 and 20:00,
     * and tells whether the current time of day has reached it.
     */
    private static boolean isInUpdateWindow() {
        // Slots are seconds of the day; they persist in the store until a success inside the
        // window clears them.
        boolean inWindow = false;
        try {
            GlobalConfigStore globalConf = GlobalConfigStore.getInstance();
            int morningSlot = globalConf.getInt("bbLastUpdateCfgS1", -1);
            int eveningSlot = globalConf.getInt("bbLastUpdateCfgS2", -1);
            // Only one slot is ever set at a time, and a new one is drawn only when both are -1.
            if (morningSlot == -1 && eveningSlot == -1) {
                int draw = Math.abs(new Random().nextInt());
                // Example: draw 30000 gives 30000 % 32400 = 30000 > 21600, so evening slot = 8400
                // + 61200 = 69600 (19:20:00); draw 5000 gives morning slot 5000 (01:23:20).
                if (draw % 32400 > 21600) {
                    eveningSlot = (Math.abs(draw) % 10800) + 61200;
                    globalConf.putInt("bbLastUpdateCfgS2", eveningSlot);
                    globalConf.putInt("bbLastUpdateCfgS1", -1);
                    if (Logger2.isEnabled()) {
                        Logger2.log("GlobalConfig", new StringBuilder("update cfg s=").append(eveningSlot).toString());
                    }
                } else {
                    morningSlot = Math.abs(draw) % 21600;
                    globalConf.putInt("bbLastUpdateCfgS2", -1);
                    globalConf.putInt("bbLastUpdateCfgS1", morningSlot);
                    if (Logger2.isEnabled()) {
                        Logger2.log("GlobalConfig", new StringBuilder("update cfg s=").append(morningSlot).toString());
                    }
                }
            }
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            // Current time as seconds since midnight, for comparison with the stored slot.
            int secondOfDay = ((hour * 3600) + (now.get(Calendar.MINUTE) * 60)) + now.get(Calendar.SECOND);
            // Hours 0 to 6 compare against the morning slot and 17 to 20 against the evening slot;
            // any other hour gives false.
            if (hour >= 0 && hour <= 6 && morningSlot != -1) {
                inWindow = secondOfDay >= morningSlot;
            } else if (hour >= 17 && hour <= 20 && eveningSlot != -1) {
                inWindow = secondOfDay >= eveningSlot;
            }
        } catch (Throwable th) {
        }
        return inWindow;
    }

    /**
     * Only message 15 triggers a new config request; other messages are ignored.
     */
    private static final class MessageHandler extends Handler {
        MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 15:
                    GlobalConfigManager.getInstance().requestConfig();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Both outcomes go to handleConfigResponse; a failure passes a null body, which still triggers
     * the asset fallback.
     */
    private final class ConfigCallback extends ObjectResultHandler {
        private ConfigCallback() {
        }

        @Override
        public final void onFailure(HttpException exception) {
            if (Logger2.isEnabled()) {
                Logger2.log("GlobalConfig", "onErrorResponse, " + exception.getMessage());
            }
            handleConfigResponse(null, exception.getMessage());
        }

        @Override
        public final void onSuccess(ApiResponse<String> response) {
            // A successful HTTP reply may still carry a code other than "A0000", which
            // handleConfigResponse treats like a failure.
            handleConfigResponse(response.body, null);
        }
    }

    /**
     * Init allows a request, Requesting blocks new ones while a reply is pending, and Success
     * blocks all further requests.
     */
    private enum InitState {
        Init,
        Requesting,
        Success
    }

    private static final class InstanceHolder {
        private static GlobalConfigManager instance = new GlobalConfigManager();
        private InstanceHolder(){
        }
    }
}
