/*
 * Turns the ad API's JSON answer into objects. AdModel.parse reads the status and the ads array,
 * AdItem.parse reads each ad's material and tracker groups, and AdMaterial.parse reads the
 * material's text, addresses and report lists. The helpers strings and first are shared by all
 * three and return null, not an empty list, for a missing array. Optional fields fall back to
 * null, 0 or false, while a non-object where an object is required throws JSONException out of
 * AdModel.parse. The request that produced the answer is attached afterwards through
 * attachRequest.
 */
package com.talmetec.api2.network;

import com.talmetec.api2.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告接口的应答: 状态码, 描述, 广告列表; 解析后挂上发起它的请求
 */
public class AdModel {

    /**
     * Stays -1 unless the answer has a numeric code; isOk counts only 0 as success.
     */
    public int code = -1;
    public String message;
    /** 广告列表, items 与 ads 为同一列表 */
    public List<AdItem> ads = new ArrayList<>();
    /**
     * Both names refer to the one list created above, so ads added through either show in both;
     * assigning a new list to ads alone would break that link.
     */
    public List<AdItem> items = ads;
    /** 附加数据, 如开屏已加载的图片 */
    public Object data;
    /**
     * Null until attachRequest is called; parse never sets it.
     */
    private ApiRequest request;

    public static AdModel parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        AdModel model = new AdModel();
        model.code = object.optInt("code", -1);
        // A missing message gives an empty string, not null.
        model.message = object.optString("message");
        JSONArray array = object.optJSONArray("ads");
        // A missing or non-array ads key leaves the list empty. An element that is not an object
        // throws from getJSONObject, so one bad entry fails the whole parse.
        for (int i = 0; array != null && i < array.length(); i++) {
            model.ads.add(AdItem.parse(array.getJSONObject(i)));
        }
        return model;
    }

    public boolean isOk() {
        return code == 0;
    }

    public boolean hasAds() {
        return !ads.isEmpty();
    }

    public void attachRequest(ApiRequest request) {
        this.request = request;
    }

    public ApiRequest getRequest() {
        return request;
    }

    /**
     * Reads key as a list of strings. The result is null when the key is missing or is not an
     * array, so callers must handle null apart from an empty list. Non-string elements are kept in
     * their text form.
     */
    static List<String> strings(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        if (array == null) return null;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Returns the first element, or null for both a null and an empty list; for [a, b] it gives a.
     */
    static String first(List<String> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * 广告内容: 素材
     */
    public static class Content {

        /**
         * Package-private so AdItem.parse can set it; null when the ad has no material object.
         */
        AdMaterial material;

        public AdMaterial getMaterial() {
            return material;
        }

        /**
         * 广告素材: 文字, 图片/视频地址, 跳转方式和各阶段的上报地址
         */
        public static class AdMaterial {
            public String title;
            /** 网页落地页 (webUrl 与 landingUrl 同值) */
            public String webUrl;
            public String landingUrl;
            public String downloadUrl;
            public String packageName;
            public String apkName;
            String deepLink;
            String clickUrl;
            String targetUrl;
            boolean download;
            /** 2: 点击时请求 clickUrl 取得真实地址 */
            int interactionType;
            List<String> imageUrls;
            List<String> iconUrls;
            List<String> videoUrls;
            public List<String> exposureUrls;
            public List<String> clickUrls;
            public List<String> downloadStartUrls;
            public List<String> downloadCompleteUrls;
            public List<String> apkInstalledUrls;
            List<String> installerStartUrls;

            /**
             * Every string field except title uses a null fallback, so a missing key gives null; a
             * missing title gives an empty string. isDownload and interactionType default to false
             * and 0.
             */
            static AdMaterial parse(JSONObject object) {
                AdMaterial m = new AdMaterial();
                m.title = object.optString("title");
                // Both fields read the same landingUrl key.
                m.webUrl = m.landingUrl = object.optString("landingUrl", null);
                m.downloadUrl = object.optString("downloadUrl", null);
                m.packageName = object.optString("packageName", null);
                m.apkName = object.optString("apkName", null);
                m.deepLink = object.optString("deepLink", null);
                m.clickUrl = object.optString("clickUrl", null);
                m.targetUrl = object.optString("targetUrl", null);
                m.download = object.optBoolean("isDownload");
                m.interactionType = object.optInt("interactionType");
                m.imageUrls = strings(object, "imageUrls");
                m.iconUrls = strings(object, "iconUrls");
                m.videoUrls = strings(object, "videoUrls");
                m.exposureUrls = strings(object, "exposureUrls");
                m.clickUrls = strings(object, "clickUrls");
                m.downloadStartUrls = strings(object, "downloadStartUrls");
                m.downloadCompleteUrls = strings(object, "downloadCompleteUrls");
                m.installerStartUrls = strings(object, "installerStartUrls");
                // This list is read from the key installedUrls, not from a key matching the
                // field's name.
                m.apkInstalledUrls = strings(object, "installedUrls");
                return m;
            }

            /**
             * Many getters below are aliases that return one field; for example getClickUrl,
             * getClickUrlApi and getClickRequestUrl all return clickUrl. Changing a field changes
             * every alias, and needsClickUrl returns the same flag as isDownload.
             */
            public String getDeepLink() { return deepLink; }
            public boolean isDownload() { return download; }
            public boolean needsClickUrl() { return download; }
            public int getInteractionType() { return interactionType; }
            public int getClickUrlType() { return interactionType; }
            public int getDownType() { return interactionType; }
            public String getClickUrl() { return clickUrl; }
            public String getClickUrlApi() { return clickUrl; }
            public String getClickRequestUrl() { return clickUrl; }
            public String getTargetUrl() { return targetUrl; }
            public String getDownloadUrl() { return downloadUrl; }
            public List<String> getImageUrls() { return imageUrls; }
            /**
             * The image, cover and video getters return the first list entry through first, or
             * null when the list is absent or empty.
             */
            public String getImageUrl() { return first(imageUrls); }
            public String getCoverImageUrl() { return first(imageUrls); }
            public List<String> getIconUrls() { return iconUrls; }
            public List<String> getVideoUrls() { return videoUrls; }
            public String getVideoUrl() { return first(videoUrls); }
            public List<String> getExposureUrls() { return exposureUrls; }
            public List<String> getClickUrls() { return clickUrls; }
            public List<String> getClickTrackUrls() { return clickUrls; }
            public List<String> getDownloadStartUrls() { return downloadStartUrls; }
            public List<String> getStartDownloadUrls() { return downloadStartUrls; }
            public List<String> getDownloadCompleteUrls() { return downloadCompleteUrls; }
            public List<String> getDownloadCompletedUrls() { return downloadCompleteUrls; }
            public List<String> getInstallerStartUrls() { return installerStartUrls; }
            public List<String> getInstallerUrls() { return installerStartUrls; }
            public List<String> getApkInstallerUrls() { return installerStartUrls; }
            public List<String> getInstalledUrls() { return apkInstalledUrls; }
        }
    }

    /**
     * 一条广告: 素材和按事件类型分组的上报地址
     */
    public static class AdItem extends Content {

        /**
         * Starts empty and is filled in the order of the trackers array.
         */
        List<TrackItem> trackItems = new ArrayList<>();

        /**
         * material is optional and becomes null when absent, but trackers, if present, must hold
         * only objects or getJSONObject throws. A tracker without a type gets type 0, and one
         * without a urls array gets null urls.
         */
        static AdItem parse(JSONObject object) throws JSONException {
            AdItem item = new AdItem();
            JSONObject material = object.optJSONObject("material");
            item.material = material == null ? null : AdMaterial.parse(material);
            JSONArray trackers = object.optJSONArray("trackers");
            for (int i = 0; trackers != null && i < trackers.length(); i++) {
                JSONObject tracker = trackers.getJSONObject(i);
                item.trackItems.add(new TrackItem(tracker.optInt("type"), strings(tracker, "urls")));
            }
            return item;
        }

        public List<TrackItem> getTrackItems() {
            return trackItems;
        }

        /**
         * 一类事件的上报地址
         */
        public static class TrackItem {
            private final int type;
            private final List<String> urls;

            TrackItem(int type, List<String> urls) {
                this.type = type;
                this.urls = urls;
            }

            public int getType() {
                return type;
            }

            public List<String> getUrls() {
                return urls;
            }
        }
    }
}
