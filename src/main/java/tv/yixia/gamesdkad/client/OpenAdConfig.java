/*
 * Carries the values OpenAdClientContext.init reads: ad network ids and keys, two channel strings,
 * and the debug, test-environment and network-encryption flags. Instances are built only through
 * Builder, whose build copies every builder field into a fresh OpenAdConfig. There are no setters,
 * so a built config keeps its values.
 */
package tv.yixia.gamesdkad.client;

import android.support.annotation.Keep;

/**
 * 广告可用的广告id
 */
@Keep
public class OpenAdConfig {
    /**
     * init copies each sdk id or key into an AdConfig field only when it is non-empty; null or ""
     * leaves AdConfig as it was.
     */
    private String sdk_tt_APPID;
    private String sdk_gdt_appid;
    private String sdk_sigmob_appid;
    private String sdk_sigmob_key;
    private String sdk_xingu_appid;
    private String sdk_feima_appid;
    private String sdk_feima_key;
    // 是否开启调试模式
    private boolean isDebug;
    // 是否开启测试环境开关
    private boolean testEnvStatusOn;
    // 是否关闭网络加密
    private boolean isNoNetEncryption;
    /**
     * build overwrites these "" defaults with the builder's channels even when those are null;
     * init maps both null and "" to "norelease". channel2 ends up in AppContext.appVersion.
     */
    private String channel = "";
    private String channel2 = "";

    public String getChannel() {
        return channel;
    }

    public String getChannel2() {
        return channel2;
    }

    public String getSdk_feima_appid() {
        return sdk_feima_appid;
    }

    public String getSdk_feima_key() {
        return sdk_feima_key;
    }

    public String getSdk_gdt_appid() {
        return sdk_gdt_appid;
    }

    public String getSdk_sigmob_appid() {
        return sdk_sigmob_appid;
    }

    public String getSdk_sigmob_key() {
        return sdk_sigmob_key;
    }

    public String getSdk_tt_APPID() {
        return sdk_tt_APPID;
    }

    public String getSdk_xingu_appid() {
        return sdk_xingu_appid;
    }

    /**
     * init fans this flag out to AdDebugConfig, LabLogger, DebugConfig, DebugLogger and
     * FeatureSwitches engineer mode.
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * init writes this one value to two preferences, Net_encryption_toggle and kg_not_use_https.
     */
    public boolean isNoNetEncryption() {
        return isNoNetEncryption;
    }

    public boolean isTestEnvStatusOn() {
        return testEnvStatusOn;
    }

    /**
     * Setters store the value as given and return this, so calls chain; fields left unset stay
     * null or false.
     */
    @Keep
    public static class Builder {
        private String sdk_tt_appid;
        private String sdk_gdt_appid;
        private String sdk_sigmob_appid;
        private String sdk_sigmob_key;
        private String sdk_xingu_appid;
        private String sdk_feima_appid;
        private String sdk_feima_key;
        private String channel;
        private String channel2;
        // 是否开启调试模式
        private boolean isDebug;
        // 是否开启测试环境开关
        private boolean testEnvStatusOn;
        // 是否关闭网络加密
        private boolean isNoNetEncryption;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setChannel2(String channel2) {
            this.channel2 = channel2;
            return this;
        }

        public Builder setSdk_feima_appid(String sdk_feima_appid) {
            this.sdk_feima_appid = sdk_feima_appid;
            return this;
        }

        public Builder setSdk_feima_key(String sdk_feima_key) {
            this.sdk_feima_key = sdk_feima_key;
            return this;
        }

        public Builder setSdk_xingu_appid(String sdk_xingu_appid) {
            this.sdk_xingu_appid = sdk_xingu_appid;
            return this;
        }

        public Builder setSdk_gdt_appid(String sdk_gdt_appid) {
            this.sdk_gdt_appid = sdk_gdt_appid;
            return this;
        }

        public Builder setSdk_sigmob_appid(String sdk_sigmob_appid) {
            this.sdk_sigmob_appid = sdk_sigmob_appid;
            return this;
        }

        public Builder setSdk_sigmob_key(String sdk_sigmob_key) {
            this.sdk_sigmob_key = sdk_sigmob_key;
            return this;
        }

        /**
         * The parameter is stored as sdk_tt_appid, and build copies it into the config's
         * sdk_tt_APPID.
         */
        public Builder setSdk_tt_APPID(String sdk_tt_appid) {
            this.sdk_tt_appid = sdk_tt_appid;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setTestEnvStatusOn(boolean testEnvStatusOn) {
            this.testEnvStatusOn = testEnvStatusOn;
            return this;
        }

        public Builder setNoNetEncryption(boolean isNoNetEncryption) {
            this.isNoNetEncryption = isNoNetEncryption;
            return this;
        }

        /**
         * Each call makes a new OpenAdConfig from the current builder values, so one builder can
         * produce several configs; later setter calls don't touch configs already built.
         */
        public OpenAdConfig build() {
            OpenAdConfig config = new OpenAdConfig();
            config.sdk_tt_APPID = this.sdk_tt_appid;
            config.sdk_gdt_appid = this.sdk_gdt_appid;
            config.sdk_sigmob_appid = this.sdk_sigmob_appid;
            config.sdk_sigmob_key = this.sdk_sigmob_key;
            config.sdk_xingu_appid = this.sdk_xingu_appid;
            config.sdk_feima_appid = this.sdk_feima_appid;
            config.sdk_feima_key = this.sdk_feima_key;
            config.isDebug = this.isDebug;
            config.testEnvStatusOn = this.testEnvStatusOn;
            config.isNoNetEncryption = this.isNoNetEncryption;
            config.channel = this.channel;
            config.channel2 = this.channel2;
            return config;
        }
    }
}
