/*
 * Base class for ad SDK managers. Every show method returns false unless a subclass overrides it.
 * It keeps a per-position cache of loaded Plugin objects: subclasses create lists through
 * getOrCreateCache, takeAd removes and returns the first cached entry, and cleanExpired drops
 * entries older than thirty minutes. toReportInfo converts AdInfo into the slot type read by the
 * Dispatcher that initReporter installs.
 */
package tv.yixia.gamesdkad.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Callbacks;
import com.lanveto.plugin.Plugin;
import com.message.db.ad.model.AdInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import video.yixia.tv.log.CollectionUtils;
import video.yixia.tv.log.Logger2;

public abstract class AbstractAdManager implements AdSdkListener {
    protected Map<String, List<Plugin>> cacheMap;

    /**
     * AdEventReporter reads these fields back as appId, pid, posid, position and viewId, so this
     * mapping and that class must change together.
     */
    protected static Callbacks.AdSlot2 toReportInfo(AdInfo adInfo) {
        Callbacks.AdSlot2 slotInfo = new Callbacks.AdSlot2();
        slotInfo.enabled = true;
        slotInfo.key = adInfo.getAppId();
        //url记录pid
        slotInfo.url = adInfo.getPid();
        slotInfo.type = adInfo.getType();
        //priority记录adsid
        slotInfo.priority = adInfo.getPosId();
        //tag记录ADViewId
        slotInfo.tag = adInfo.getViewId();
        slotInfo.maxCount = adInfo.getMaxCount();
        slotInfo.weight = adInfo.getWeight();
        return slotInfo;
    }

    /**
     * 清理缓存
     */
    private static List<Plugin> removeExpired(List<Plugin> plugins) {
        // Removing inside the for-each loop relies on the list being a CopyOnWriteArrayList, as
        // created by getOrCreateCache; its iterator walks a snapshot. With another list type the
        // removal may throw, and the catch then returns null.
        try {
            if (plugins != null) {
                for (Plugin plugin : plugins) {
                    if (Logger2.isEnabled()) {
                        Logger2.info("AbsThirSdkManagerCallback", "1800000  checkListExpireTimestamp : " + (SystemClock.elapsedRealtime() - plugin.getStartTime()));
                    }
                    // 1000 * 60 * 30 is 1,800,000 ms. For example, a plugin whose start time is
                    // 1,900,000 ms behind elapsedRealtime is removed. getStartTime must therefore
                    // be on the elapsedRealtime clock.
                    if (SystemClock.elapsedRealtime() - plugin.getStartTime() >= 1000 * 60 * 30) {
                        if (Logger2.isEnabled()) {
                            Logger2.debug("AbsThirSdkManagerCallback", "remove : " + plugin);
                        }
                        plugins.remove(plugin);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // cleanExpired ignores this return value; the pruning happens in place on the cached
            // list.
            plugins = null;
        }
        return plugins;
    }

    /**
     * Final, so every subclass hands out cached ads through pollCache.
     */
    @Override
    public final Plugin takeAd(String posId) {
        return pollCache(posId);
    }

    @Override
    public boolean showSplashAd(Activity activity, AdInfo adInfo, Callbacks.StateListener stateListener) {
        return false;
    }

    @Override
    public boolean showFeedAd(Activity activity, ViewGroup container, View targetView, AdInfo adInfo, long durationInSeconds, Callbacks.Reporter reporter) {
        return false;
    }

    @Override
    public boolean showInterstitialAd(Activity activity, AdInfo adInfo) {
        return false;
    }

    @Override
    public boolean showRewardAd(Activity activity, AdInfo adInfo, Callbacks.ViewListener viewListener) {
        return false;
    }

    @Override
    public boolean showFullScreenAd(Activity activity, AdInfo adInfo, Callbacks.StateListener stateListener) {
        return false;
    }


    /**
     * Returns null when there is no map, no list for posId, or an empty list. Any exception is
     * printed and also gives null.
     */
    private Plugin pollCache(String posId) {
        try {
            if (cacheMap != null) {
                List<Plugin> list = cacheMap.get(posId);
                if (!CollectionUtils.isEmpty(list)) {
                    // The entry at index 0 is served first, so entries come out in the order they
                    // were appended.
                    Plugin resource = list.get(0);
                    list.remove(0);
                    return resource;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清理过期缓存
     */
    protected final void cleanExpired() {
        // Each position's list is pruned in place. Lists left empty, and their keys, stay in the
        // map.
        try {
            if (cacheMap != null) {
                Iterator<Map.Entry<String, List<Plugin>>> iterator = cacheMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<Plugin>> subEntry = iterator.next();
                    if (subEntry != null) {
                        removeExpired(subEntry.getValue());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取或者创建缓存map
     */
    public final Map<String, List<Plugin>> getOrCreateCache(String adsId) {
        // Returns the whole map rather than the position's list, so callers look up adsId
        // themselves. An existing list is kept and never replaced.
        if (cacheMap == null) {
            cacheMap = new HashMap<String, List<Plugin>>();
        }
        if (cacheMap.get(adsId) == null) {
            // A CopyOnWriteArrayList is used so that removeExpired can delete entries while
            // iterating.
            cacheMap.put(adsId, new CopyOnWriteArrayList<Plugin>());
        }
        return cacheMap;
    }

    public void initReporter() {
        // The reporter field stays null until this is called, and it is created only once.
        if (reporter == null) {
            reporter = new AdEventReporter();
        }
    }

    protected Callbacks.Dispatcher reporter;


}
