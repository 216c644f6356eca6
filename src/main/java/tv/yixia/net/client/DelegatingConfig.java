/*
 * Forwards every Config call to a replaceable delegate held in a process-wide singleton, so the
 * interceptors can query settings even while no real Config is installed.
 */
package tv.yixia.net.client;

import android.content.Context;

import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.net.client.model.DnsPointer;

public final class DelegatingConfig implements Config {

    private DelegatingConfig(){}

    public static final class Holder{
        public static DelegatingConfig INSTANCE = new DelegatingConfig();
    }

    /**
     * Assigned from outside; while it is null, every object-returning method returns null.
     */
    public Config config;

    @Override
    public final Context getContext() {
        if (config != null) {
            return config.getContext();
        }
        return null;
    }

    @Override
    public final OkHttpClient getClient(final int clientIndex) {
        if (config != null) {
            return config.getClient(clientIndex);
        }
        return null;
    }

    @Override
    public final boolean shouldEncrypt(String url) {
        // With no delegate, encryption defaults to on, so every URL is treated as needing it.
        return config == null || config.shouldEncrypt(url);
    }

    @Override
    public final String getAppId() {
        if (config != null) {
            return config.getAppId();
        }
        return null;
    }

    @Override
    public final boolean shouldDecrypt(String url) {
        // Unlike encryption, decryption defaults to off when no delegate is set.
        return config != null && config.shouldDecrypt(url);
    }

    @Override
    public final List<DnsPointer> getDnsPoints(String host) {
        if (config != null) {
            return config.getDnsPoints(host);
        }
        return null;
    }
}
