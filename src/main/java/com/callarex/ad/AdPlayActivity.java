/*
 * Demo screen whose two buttons each start a reward video ad through RewardVideoAd, passing a
 * different slot id and an inline listener that logs every ad event and shows a reward dialog when
 * a reward arrives. The activity also implements the same listener interface with its own log
 * texts, but bindButtons hands the ads anonymous listeners rather than the activity. So the
 * activity's own callbacks run only if other code passes this activity to an ad. Each click builds
 * a new ad and stores it in rewardVideoAd, replacing the previous one.
 */
package com.callarex.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.callarex.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

public class AdPlayActivity extends Activity implements IRewardVideoAdListener {

    /**
     * Log tag used by logStatus, so the inline listeners and the activity's own callbacks all log
     * under it.
     */
    private final static String TAG = "IRewardVideoAdListener";
    /**
     * Holds the ad built by the latest click; each click overwrites it with a fresh instance.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * Button recolored by onAdPreSuccess; it is separate from the local buttons that bindButtons
     * wires up.
     */
    private Button adButton;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindButtons, because findViewById searches the current
        // content view and returns null without it.
        setContentView(R.layout.activity_sw_ad_play);
        bindButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Both click handlers follow the same steps and differ only in the slot id they pass. Loading
     * starts inside the RewardVideoAd constructor, so nothing else needs to be called to request
     * the ad.
     */
    private void bindButtons(){
        Button adButton2 = findViewById(R.id.go_ad2);
        Button adButton3 = findViewById(R.id.go_ad3);
        adButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("----","--------------------------------------------------1");
                // Arguments are placement "2001", slot "3010" and user "Ruby". Constructing the ad
                // sets up the ad manager, resolves a device id and, if one is found, loads the ad.
                rewardVideoAd = new RewardVideoAd(AdPlayActivity.this, "2001", "3010", "Ruby", new IRewardVideoAdListener() {
                    @Override
                    public void onReward(HashMap<String, String> rewardInfo) {
                        // Prints the map's entries through toString; a null map would throw here
                        // before any dialog is shown.
                        logStatus("视频奖励：" + rewardInfo.toString());
                        // Because the dialog is not cancelable, the back key and outside taps
                        // leave it open, so only the positive button closes it.
                        final AlertDialog rewardDialog = new AlertDialog.Builder(AdPlayActivity.this)
                                .setCancelable(false)
                                .setTitle("获取奖励提示")
                                .setMessage("完成任务、恭喜成功获取一次免费复活机会")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        rewardDialog.show();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        logStatus("视频onAdFailed");
                    }

                    // Left empty, so a successful load goes unlogged by this listener, unlike the
                    // activity's own onAdSuccess.
                    @Override
                    public void onAdSuccess() {
                    }

                    @Override
                    public void onAdPreSuccess() {
                        logStatus("视频onAdPreSuccess.");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        logStatus("视频onVideoPlayStart.");
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        logStatus("视频onVideoPlayComplete.");
                    }

                    @Override
                    public void onVideoPlayClose(long playSeconds) {
                        // The playSeconds value is not logged here, unlike in the activity's own
                        // onVideoPlayClose.
                        logStatus("视频onVideoPlayClose.");
                    }


                    @Override
                    public void onVideoPlayError(String reason) {
                        logStatus("视频onAdClick.");
                    }


                    @Override
                    public void onLandingPageOpen() {
                        logStatus("视频onLandingPageOpen.");
                    }


                    @Override
                    public void onLandingPageClose() {
                        logStatus("视频onLandingPageClose.");
                    }


                    @Override
                    public void onAdClick(long playSecond) {
                        logStatus("视频onAdClick.");
                    }

                });
            }
        });

        // Same flow as the first button, but with slot "3051"; clicking it replaces whichever ad
        // the other button created.
        adButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the slot id differs from the first button; placement "2001" and user "Ruby"
                // are the same.
                rewardVideoAd = new RewardVideoAd(AdPlayActivity.this, "2001", "3051", "Ruby", new IRewardVideoAdListener() {
                    @Override
                    public void onReward(HashMap<String, String> rewardInfo) {
                        // Same reward handling as the first button: log the reward map, then show
                        // a blocking confirmation dialog.
                        logStatus("视频奖励：" + rewardInfo.toString());
                        final AlertDialog rewardDialog = new AlertDialog.Builder(AdPlayActivity.this)
                                .setCancelable(false)
                                .setTitle("获取奖励提示")
                                .setMessage("完成任务、恭喜成功获取一次免费复活机会")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        rewardDialog.show();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        logStatus("视频onAdFailed");
                    }

                    @Override
                    public void onAdSuccess() {
                    }

                    @Override
                    public void onAdPreSuccess() {
                        logStatus("视频onAdPreSuccess.");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        logStatus("视频onVideoPlayStart.");
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        logStatus("视频onVideoPlayComplete.");
                    }

                    @Override
                    public void onVideoPlayClose(long playSeconds) {
                        logStatus("视频onVideoPlayClose.");
                    }


                    @Override
                    public void onVideoPlayError(String reason) {
                        logStatus("视频onAdClick.");
                    }


                    @Override
                    public void onLandingPageOpen() {
                        logStatus("视频onLandingPageOpen.");
                    }


                    @Override
                    public void onLandingPageClose() {
                        logStatus("视频onLandingPageClose.");
                    }


                    @Override
                    public void onAdClick(long playSecond) {
                        logStatus("视频onAdClick.");
                    }

                });
            }
        });


    }

    /**
     * Null messages are dropped instead of being passed to Log.d; everything else logs at debug
     * level under TAG.
     */
    private void logStatus(String message) {
        if (message != null) Log.d(TAG, message);

    }

    /**
     * Used only when this activity itself is the ad listener. It builds the same dialog as the
     * inline listeners, with the activity as its context.
     */
    @Override
    public void onReward(HashMap<String, String> rewardInfo) {
        logStatus("奖励：" + rewardInfo.toString());

            final AlertDialog rewardDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("获取奖励提示")
                    .setMessage("完成任务、恭喜成功获取一次免费复活机会")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        rewardDialog.show();

    }

    @Override
    public void onAdFailed(String reason) {
        logStatus("请求视频广告失败. msg=" + reason);
    }


    @Override
    public void onAdSuccess() {
        logStatus("视频获取成功.");
    }

    @Override
    public void onAdPreSuccess() {
        logStatus("视频onAdPreSuccess.");

        // Recolors adButton to the pink "#d4237a" once the ad reports pre-success, as a visible
        // signal on that button.
        adButton.setBackgroundColor(Color.parseColor("#d4237a"));
    }

    @Override
    public void onVideoPlayStart() {
        logStatus("视频开始播放.");
    }

    @Override
    public void onVideoPlayComplete() {
        logStatus("视频播放完成.");
    }

    @Override
    public void onVideoPlayClose(long playSeconds) {
        // Logs how far playback got, in seconds, when the ad was closed.
        logStatus("视频广告被关闭，当前播放进度 = " + playSeconds + " 秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVideoPlayError(String reason) {
        logStatus("视频播放错误，错误信息=" + reason);
    }

    @Override
    public void onLandingPageOpen() {
        logStatus("视频广告页打开.");
    }

    @Override
    public void onLandingPageClose() {
        logStatus("视频广告页关闭.");
    }

    @Override
    public void onAdClick(long playSecond) {
        // Logs the playback position, in seconds, at the moment of the click.
        logStatus("视频广告被点击，当前播放进度 = " + playSecond + " 秒");

    }
}
