/*
 * Supplies network settings: a context, OkHttp clients chosen by index, an app id, DNS pointers
 * per host, and whether a given URL is encrypted or decrypted.
 */
package tv.yixia.net.client;

import android.content.Context;

import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.net.client.model.DnsPointer;

public interface Config {

    Context getContext();

    OkHttpClient getClient(int clientIndex);

    boolean shouldEncrypt(String url);

    String getAppId();

    boolean shouldDecrypt(String url);

    List<DnsPointer> getDnsPoints(String host);
}
