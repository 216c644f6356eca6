/*
 * Holds plain public fields that containers and click handling fill in; JHFeedsListFrameLayout
 * writes x, y, width and height on each press.
 */
package com.talmetec.api2.network;

/**
 * 点击/触摸信息, 用于替换上报地址中的宏
 */
public class AdData {
    /** 广告视图宽高 */
    public int width;
    public int height;
    /** 按下/抬起坐标 */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    /** 最近一次按下的坐标 */
    public int x;
    public int y;
    /** 按下/抬起时间 */
    public long eventTimeStart;
    public long eventTimeEnd;
    /** 点击接口返回的点击ID和类型 */
    public String clickId;
    public int clickType;

    @Override
    public String toString() {
        // toString leaves out x, y, the event times and clickType.
        return "AdData{" + "width=" + width + ", height=" + height + ", downX=" + downX + ", downY=" + downY
                + ", upX=" + upX + ", upY=" + upY + ", clickId='" + clickId + '\'' + '}';
    }
}
