package tv.yixia.gamesdkad.manager;

import java.io.Serializable;

/**
 * 广告位置
 *
 */
public final class AdSpot implements Serializable {
    public int value;//广告位置 id

    /**
     * 广告类型 (1000 激励视频, 1002 插屏)
     */
    int type;

    public AdSpot(int value) {
        this.value = value;
        // Defaults to 1000, so a new spot always takes the rewarded video path.
        type = 1000;
    }
}
