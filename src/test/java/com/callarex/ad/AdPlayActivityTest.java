/*
 * Drives AdPlayActivity and reads its progress from debug lines tagged "IRewardVideoAdListener".
 * Each button loads a reward video for its slot, and a ready ad plays through to a reward dialog.
 * An empty placement reaches the failure line, and a blocked cache folder must not make preAd
 * throw.
 */
package com.callarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.callarex.ad.manager.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPlayActivityTest {

    /**
     * Collects only DEBUG messages of that tag, in logged order. Calling ShadowLog.clear before
     * each step keeps earlier steps out.
     */
    private static List<String> status() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRewardVideoAdListener")) {
            if (item.type == Log.DEBUG) lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void eachButtonLoadsItsSlotAndAPlayEndsInTheRewardDialog() {
        AdPlayActivity activity = Robolectric.buildActivity(AdPlayActivity.class).setup().get();
        int[] buttons = {R.id.go_ad2, R.id.go_ad3};
        // Paired by index: go_ad2 loads slot 3010 and go_ad3 loads slot 3051, both under placement
        // 2001.
        String[] slots = {"3010", "3051"};
        for (int i = 0; i < buttons.length; i++) {
            ShadowLog.clear();
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // AdManager's config shows the slot the last click asked for.
            assertEquals(slots[i], AdManager.getInstance().getAdConfig().get("slotId"));
            assertEquals("2001", AdManager.getInstance().getAdConfig().get("placementId"));
            assertTrue(status().contains("视频onAdPreSuccess."));
        }

        // The activity's private field holds the ad from the last click, slot 3051, which the
        // reward line below must name.
        RewardVideoAd ad = ReflectionHelpers.getField(activity, "rewardVideoAd");
        assertTrue(ad.isReady());
        ShadowLog.clear();
        ad.showAd();
        List<String> log = status();
        assertEquals("视频onVideoPlayStart.", log.get(0));
        // Index 2 is the reward line; its own text is the failure message.
        assertTrue(log.get(2), log.get(2).startsWith("视频奖励：") && log.get(2).contains("3051"));
        // The reward ends in an AlertDialog, read from Robolectric's record of the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("获取奖励提示", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aLoadThatFailsReachesOnAdFailed() {
        AdPlayActivity activity = Robolectric.buildActivity(AdPlayActivity.class).setup().get();
        ShadowLog.clear();
        // Passes an empty placement id. The first status line must then be the load-failure
        // message.
        new RewardVideoAd(activity, "", "3010", "Ruby", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status().get(0), status().get(0).startsWith("请求视频广告失败. msg="));
    }

    @Test
    public void aCacheFolderThatCannotBeMadeStopsThePreload() throws Exception {
        AdPlayActivity activity = Robolectric.buildActivity(AdPlayActivity.class).setup().get();
        RewardVideoAd ad = new RewardVideoAd(activity, "2001", "3010", "Ruby", activity);
        // A plain file where the cache folder belongs.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MOBADVIDEO").createNewFile());
        // No assertion follows: the test passes as long as preAd returns without throwing.
        ad.preAd();
    }
}
