/*
 * Turns a JSON response into floating-window settings, a list of SuspendedImage entries plus an
 * interval. build walks data.suspendedImage, copies imgUrl and imgCode into each entry and passes
 * the numeric location to setRealViewLocation. That method maps codes 1 to 9 to Android Gravity
 * flags, marks code 10 as random and ignores any other code. A missing key leaves its field at the
 * default, so a response without data yields a null list and interval 0, the same state as
 * DEFAULT.
 */
package com.talmetec.sdk.service.ad.entity;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatData {
    static final String TAG = "FloatData";

    /**
     * These are the codes found in the JSON location field: 1 to 9 run row by row from top-left to
     * bottom-right, and 10 asks for a random position.
     */
    static final int TOP_LEFT = 1;
    static final int TOP_CENTER = 2;
    static final int TOP_RIGHT = 3;
    static final int CENTER_LEFT = 4;
    static final int CENTER_CENTER = 5;
    static final int CENTER_RIGHT = 6;
    static final int BOTTOM_LEFT = 7;
    static final int BOTTOM_CENTER = 8;
    static final int BOTTOM_RIGHT = 9;
    static final int RANDOM = 10;

    public static final FloatData DEFAULT = new FloatData();

    /**
     * 悬浮窗参数实体
     */
    private List<SuspendedImage> suspendedImage;

    /**
     * 悬浮窗间隔
     */
    private int interval;

    /**
     * Throws JSONException if responseStr is not a JSON object, or if a present key has the wrong
     * type, such as a location that cannot be read as an int. Absent keys are skipped rather than
     * failing. Entries keep array order, and an empty suspendedImage array gives an empty list,
     * not null.
     */
    public static FloatData build(String responseStr) throws JSONException {
        JSONObject jsObj = new JSONObject(responseStr);
        FloatData floatData = new FloatData();
        if (jsObj.has("data")) {
            JSONObject dataObj = jsObj.getJSONObject("data");
            if (dataObj.has("suspendedImage")) {
                JSONArray suspendedArray = dataObj.getJSONArray("suspendedImage");
                List<SuspendedImage> suspendedImageArr = new ArrayList<>();
                for (int i = 0; i < suspendedArray.length(); i++) {
                    JSONObject suspendedObj = suspendedArray.getJSONObject(i);
                    SuspendedImage suspendedImage = new SuspendedImage();
                    if (suspendedObj.has("imgUrl")) {
                        suspendedImage.setImgUrl(suspendedObj.getString("imgUrl"));
                    }
                    if (suspendedObj.has("imgCode")) {
                        // The JSON key imgCode is stored as urlCode.
                        suspendedImage.setUrlCode(suspendedObj.getString("imgCode"));
                    }
                    if (suspendedObj.has("location")) {
                        // The raw code is never stored, because setRealViewLocation writes a
                        // Gravity value instead. With no location key, location stays 0 and
                        // isRandom stays false.
                        setRealViewLocation(suspendedImage, suspendedObj.getInt("location"));
                    }
                    // Each element is added, even one that has none of the three keys.
                    suspendedImageArr.add(suspendedImage);
                }
                floatData.setSuspendedImage(suspendedImageArr);
            }
            if (dataObj.has("interval")) {
                floatData.setInterval(dataObj.getInt("interval"));
            }
        }
        return floatData;
    }

    /**
     * 悬浮窗参数实体
     */
    public static class SuspendedImage {
        /**
         * 悬浮窗Url
         */
        private String imgUrl;

        /**
         * 悬浮窗URL业务唯一Code
         */
        private String urlCode;

        /**
         * 悬浮窗展示位置
         */
        private int location;

        /**
         * 悬浮窗位置是否随机产生
         */
        private boolean isRandom = false;

        public SuspendedImage() {
        }

        /**
         * The location is stored as given, without going through setRealViewLocation.
         */
        public SuspendedImage(String imgUrl, String urlCode, int location) {
            this.imgUrl = imgUrl;
            this.urlCode = urlCode;
            this.location = location;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * Holds a Gravity combination when filled by build, but whatever raw value was given to
         * the three-argument constructor or to setLocation.
         */
        public int getLocation() {
            return location;
        }

        public String getUrlCode() {
            return urlCode;
        }

        public boolean isRandom() {
            return isRandom;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public void setRandom(boolean random) {
            isRandom = random;
        }

        public void setUrlCode(String urlCode) {
            this.urlCode = urlCode;
        }
    }

    /**
     * For example, location 9 stores Gravity.RIGHT | Gravity.BOTTOM through setLocation, and
     * location 10 sets isRandom without touching location. Codes such as 0, 11 or negative values
     * return with the image unchanged, so any earlier location value survives.
     */
    public static void setRealViewLocation(FloatData.SuspendedImage image, int location) {
        int gravity;
        switch (location) {
            case FloatData.TOP_LEFT:// 左上角
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case FloatData.TOP_CENTER:// top居上
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case FloatData.TOP_RIGHT:// 右上角
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case FloatData.CENTER_LEFT:// 左中
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case FloatData.CENTER_CENTER:// 中
                gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                break;
            case FloatData.CENTER_RIGHT:// 右中
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case FloatData.BOTTOM_LEFT:// 左下角
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case FloatData.BOTTOM_CENTER:// 底部居中
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case FloatData.BOTTOM_RIGHT:// 右下角
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            // Returns before setLocation, so location keeps its previous value, which is 0 for a
            // fresh entry.
            case FloatData.RANDOM:// 随机位置
                image.setRandom(true);
                return;
            // An unknown code leaves both location and isRandom as they were.
            default:
                return;
        }
        image.setLocation(gravity);
    }

    public int getInterval() {
        return interval;
    }

    public List<SuspendedImage> getSuspendedImage() {
        return suspendedImage;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSuspendedImage(List<SuspendedImage> suspendedImage) {
        this.suspendedImage = suspendedImage;
    }
}
