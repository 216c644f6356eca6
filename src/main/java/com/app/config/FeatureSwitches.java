/*
 * Holds process-wide feature flags in static fields that loadSwitches fills from the SettingsPrefs
 * store and that static getters then read. Until loadSwitches runs, every field holds its declared
 * default. setEngineerMode is the only setter that also writes its value back to the store. Every
 * other setter changes the flag in memory only, so the next loadSwitches call puts back the stored
 * value. internalBuild sits outside this loading and forces isTestEnv to true.
 */
package com.app.config;

import com.d.a.a.SettingsPrefs;

/**
 * 功能开关总控
 *
 * 统一管理所有功能开关。
 */
public final class FeatureSwitches {

    /**
     * Public and never read from the store; when true, isTestEnv returns true whatever testEnv
     * holds.
     */
    public static boolean internalBuild = false;

    // ==================== 功能开关 Key ====================

    private static final String KEY_ENGINEER_MODE = "engineer_mode_switch";
    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_TEST_ENV = "test_env_switch";
    private static final String KEY_NET_ENCRYPTION = "Net_encryption_toggle";
    private static final String KEY_EVENT_TOAST = "event_toast_switch";
    private static final String KEY_VIDEO_REASON_RECOMMEND = "video_reason_recommendation_switch";
    private static final String KEY_VIDEO_RECOMMEND_MODE = "video_recommend_mode_switch";
    private static final String KEY_PLAY_MP4_PRE_CACHE = "play_mp4_pre_cache_switch";
    private static final String KEY_FRIEND_TAB = "friend_tab_switch";
    private static final String KEY_KUAI_GENG_ABID = "kuai_geng_abid_setup";
    private static final String KEY_IGNORE_SERVER_CONFIG_DEBUG = "ignore_server_config_debug_mode";
    private static final String KEY_ENGINEER_REALTIME_DELIVER = "engineer_realtime_deliver_switch";
    private static final String KEY_KG_WEBVIEW_DEBUG = "kgwebviewDebug";
    private static final String KEY_KG_APK_INSTALL_DEBUG = "kg_apk_install_debug";
    private static final String KEY_KG_NOT_USE_HTTPS = "kg_not_use_https";

    // ==================== 功能开关字段 ====================

    private static boolean engineerMode;
    private static boolean debugMode;
    private static boolean testEnv;
    private static boolean netEncryption;
    private static boolean eventToast;
    private static boolean videoReasonRecommend;
    private static boolean videoRecommendMode;
    private static boolean playMp4PreCache;
    private static boolean ignoredFlag;
    private static boolean friendTab;
    /**
     * Non-null initial value, so getKuaiGengAbid returns a string even before loadSwitches has
     * run.
     */
    private static String kuaiGengAbid = "";

    private static boolean ignoreServerConfigDebug;


    // ==================== 初始化 ====================

    /**
     * 从 SettingsPrefs 加载功能开关
     */
    public static void loadSwitches() {
        // Each flag falls back to false when its key is missing, except kgApkInstallDebug, which
        // falls back to true to match its field initializer.
        engineerMode = SettingsPrefs.getInstance().getBoolean(KEY_ENGINEER_MODE, false);
        testEnv = SettingsPrefs.getInstance().getBoolean(KEY_TEST_ENV, false);
        debugMode = SettingsPrefs.getInstance().getBoolean(KEY_DEBUG_MODE, false);
        eventToast = SettingsPrefs.getInstance().getBoolean(KEY_EVENT_TOAST, false);
        videoReasonRecommend = SettingsPrefs.getInstance().getBoolean(KEY_VIDEO_REASON_RECOMMEND, false);
        videoRecommendMode = SettingsPrefs.getInstance().getBoolean(KEY_VIDEO_RECOMMEND_MODE, false);
        playMp4PreCache = SettingsPrefs.getInstance().getBoolean(KEY_PLAY_MP4_PRE_CACHE, false);
        friendTab = SettingsPrefs.getInstance().getBoolean(KEY_FRIEND_TAB, false);
        kuaiGengAbid = SettingsPrefs.getInstance().getString(KEY_KUAI_GENG_ABID, "");
        ignoreServerConfigDebug = SettingsPrefs.getInstance().getBoolean(KEY_IGNORE_SERVER_CONFIG_DEBUG, false);
        // These fields are declared further down the class; a static method may assign static
        // fields regardless of where they appear in the text.
        engineerRealtimeDeliver = SettingsPrefs.getInstance().getBoolean(KEY_ENGINEER_REALTIME_DELIVER, false);
        netEncryption = SettingsPrefs.getInstance().getBoolean(KEY_NET_ENCRYPTION, false);
        kgWebViewDebug = SettingsPrefs.getInstance().getBoolean(KEY_KG_WEBVIEW_DEBUG, false);
        kgApkInstallDebug = SettingsPrefs.getInstance().getBoolean(KEY_KG_APK_INSTALL_DEBUG, true);
        kgNotUseHttps = SettingsPrefs.getInstance().getBoolean(KEY_KG_NOT_USE_HTTPS, false);
    }

    // ==================== 工程师模式 ====================

    public static void setEngineerMode(boolean enabled) {
        // Sets the in-memory value first, then persists it, so the flag survives the next
        // loadSwitches or a restart.
        engineerMode = enabled;
        SettingsPrefs.getInstance().putBoolean(KEY_ENGINEER_MODE, enabled);
    }

    public static boolean isEngineerMode() {
        return engineerMode;
    }

    // ==================== Debug 模式 ====================

    public static void setDebugMode(boolean enabled) {
        // In memory only; the next loadSwitches overwrites it with the stored debug_mode value.
        debugMode = enabled;
    }

    // ==================== 测试环境 ====================

    public static void setTestEnv(boolean enabled) {
        testEnv = enabled;
    }

    /**
     * 判断当前是否应使用测试环境
     * internalBuild 为 true 时始终使用测试环境
     */
    public static boolean isTestEnv() {
        // For example, testEnv false and internalBuild true gives true; both must be false for the
        // production environment.
        return testEnv || internalBuild;
    }

    // ==================== 网络加密 ====================

    public static void setNetEncryption(boolean enabled) {
        netEncryption = enabled;
    }

    public static boolean isNetEncryption() {
        return netEncryption;
    }

    // ==================== 快更 ABID ====================

    public static String getKuaiGengAbid() {
        return kuaiGengAbid;
    }

    /**
     * Assigned in loadSwitches above. kgApkInstallDebug starts true so it has the same default
     * before and after loading.
     */
    private static boolean engineerRealtimeDeliver;
    private static boolean kgWebViewDebug;
    private static boolean kgApkInstallDebug = true;
    private static boolean kgNotUseHttps;

    public static void setKGNotUseHttps(boolean kgNotUseHttps) {
        // Qualified with the class name because the parameter shadows the field; in memory only,
        // not persisted.
        FeatureSwitches.kgNotUseHttps = kgNotUseHttps;
    }

    public static boolean isKgNotUseHttps() {
        return kgNotUseHttps;
    }
}
