// Stand-in for the callarex video cache proxy (not served): preload fetches a video url into the
// cache folder and tells the listener the local uri, or the error. See README.
package com.callarex.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.callarex.ad.proxy.ProxyException;
import com.callarex.ad.proxy.ProxyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ProxyManager {

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProxyListener listener;

    private ProxyManager(Builder builder) {
        this.cacheDir = builder.cacheDir;
    }

    public void setListener(ProxyListener listener) {
        this.listener = listener;
    }

    /** Fetches the url off the main thread; the listener hears back on the main thread. */
    public void preload(final String videoUrl) {
        final File target = new File(cacheDir, Integer.toHexString(videoUrl.hashCode()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProxyException error = null;
                if (!target.exists()) {
                    File part = new File(cacheDir, target.getName() + ".part");
                    try (InputStream in = new URL(videoUrl).openStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    } catch (Exception e) {
                        error = new ProxyException("preload failed: " + videoUrl, e);
                    }
                    if (error == null && !part.renameTo(target)) {
                        error = new ProxyException("cannot store " + target);
                    }
                    part.delete();
                }
                final ProxyException result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onProxyError(videoUrl, result);
                        } else {
                            listener.onUrlCached(videoUrl, Uri.fromFile(target).toString());
                        }
                    }
                });
            }
        }).start();
    }

    public static class Builder {
        private final Context context;
        private File cacheDir;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /** Without a cache folder given, the app's own cache folder is used. */
        public ProxyManager build() throws ProxyException {
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                throw new ProxyException("cache folder unavailable: " + cacheDir);
            }
            return new ProxyManager(this);
        }
    }
}
