// Stand-in for the callarex video cache proxy's listener (not served): see README.
package com.callarex.ad.proxy;

public interface ProxyListener {

    void onProxyError(String videoUrl, ProxyException exception);

    void onUrlCached(String videoUrl, String localUri);
}
