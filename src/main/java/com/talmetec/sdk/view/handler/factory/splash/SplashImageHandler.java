/*
 * Shows a splash ad by downloading one fixed image, adding it full-size to the ad container and
 * laying a skip button with a one-second countdown over it. Control runs from handleSplash into
 * the image request's success callback, which posts to the UI thread to build the views, dispatch
 * "show" and start the countdown; a failed download dispatches a retryable error instead. The
 * countdown end and the skip button each send exposure then dismiss, told apart by clk_ad_type,
 * and a click on the image sends click details once the web page opens.
 */
package com.talmetec.sdk.view.handler.factory.splash;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmetec.sdk.request.AdRequestUtils;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.ImageRequest;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.ThreadExecutor;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.common.runtime.event.EventScheduler;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.ad.AdClickChecker;
import com.talmetec.sdk.service.ad.IAdStrategyService;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.Sdk3rdConfig;
import com.talmetec.sdk.view.activity.WebviewActivity;
import com.talmetec.sdk.view.handler.common.HandlerBase;
import com.talmetec.sdk.view.strategy.AdContext;
import com.talmetec.sdk.view.strategy.CachedAdView;
import com.talmetec.sdk.view.strategy.StrategyRootLayout;
import com.talmetec.sdk.view.strategy.click.AdViewCacheManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashImageHandler extends HandlerBase {

    /**
     * Written only by the timer thread and read by the UI-thread runnable that relabels the
     * button; volatile makes each decrement visible there.
     */
    private volatile int countdownSeconds;
    private boolean clicked = false;
    private Timer countdownTimer;
    private Button skipButton;

    /**
     * Converts milliseconds to whole seconds by integer division and fires the first tick at once,
     * then every 1000 ms: with 5000 the ticks show 4, 3, 2, 1 and 0, ending about four seconds in,
     * 5500 behaves like 5000, and anything under 1000 starts at 0 and ends on the first tick at
     * -1.
     */
    private void startCountdown(int countdownMilliseconds) {
        countdownSeconds = countdownMilliseconds / 1000;
        // The start value is shown bare until the first tick replaces it with the labelled form.
        skipButton.setText("" + countdownSeconds);
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                countdownSeconds--;
                // The TimerTask runs on the Timer's own thread and Android views may only be
                // changed on the UI thread, so the label update is posted there.
                ThreadExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 倒计时时更新
                        skipButton.setText("SDK开屏(" + countdownSeconds + ")");
                    }
                });
                // 分发倒计时事件
                EventScheduler.dispatch(
                        Event.obtain(
                                "ad_tick",
                                adResponse,
                                countdownSeconds
                        ).disableReport()//倒计时tick不用上报
                );

                // At zero or below the countdown has run out: exposure goes before dismiss,
                // clk_ad_type 2 marks this timeout path, and cancelling stops further ticks so the
                // pair is sent once.
                if (countdownSeconds <= 0) {
                    // 倒计时结束
                    EventScheduler.dispatch(
                            Event.obtain("exposure", adResponse)
                    );
                    EventScheduler.dispatch(
                            Event.obtain("dismiss", adResponse)
                                    .append(
                                            "clk_ad_type",
                                            2
                                    )
                    );
                    countdownTimer.cancel();
                }
            }

        }, 0, 1000);
    }

    @Override
    protected void handleSplash(final AdResponse adResponse, final AdListeneable adListenableService, final Sdk3rdConfig sdk3rdConfig) {
        // Used as the countdown length in milliseconds once the image has loaded.
        final int timeoutMs = adRequest.getTimeoutMs();
        // Released from the view cache when the image is clicked.
        final CachedAdView cachedAdView = new AdContext(adResponse, adRequest.getActivity());

        Logger.i("SplashDebugImpl", "onHandleAd enter , config = " + sdk3rdConfig);

        final StrategyRootLayout adContainer = (StrategyRootLayout) adRequest.getAdContainer();
        final ImageView imageView = new ImageView(adRequest.getActivity());
        // Passes 0 and the container's current height as size arguments; the height is read now,
        // so a container not yet laid out gives 0.
        HttpHelper.send(
                new ImageRequest(
                        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1587376713676&di=353f764f3acc173999d0c5ebc98519ec&imgtype=0&src=http%3A%2F%2F2d.zol-img.com.cn%2Fproduct%2F87_501x2000%2F57%2FcexT3OprKpcz.png",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                final Bitmap bitmap = (Bitmap) response;
                                // Every view change below is posted to the UI thread, as Android
                                // requires.
                                ThreadExecutor.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.i("SplashDebugImpl", "image load success");
                                        imageView.setImageBitmap(bitmap);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                        params.rightMargin = 10;
                                        // MATCH_PARENT on both axes makes the image fill the
                                        // container, less the 10-pixel right margin.
                                        adContainer.addView(imageView, params);
                                        EventScheduler.dispatch(Event.obtain("show", adResponse));

                                        //开屏跳过按钮
                                        skipButton = new Button(adRequest.getContext());
                                        skipButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Skipping ends the countdown, so it sends no second pair.
                                                countdownTimer.cancel();
                                                // Same exposure-then-dismiss order as the countdown
                                                // end, with clk_ad_type 1 marking a user skip
                                                // instead of 2.
                                                EventScheduler.dispatch(Event.obtain("exposure",adResponse));
                                                EventScheduler.dispatch(Event.obtain("dismiss", adResponse)
                                                        .append("clk_ad_type",
                                                                1));
                                            }
                                        });
                                        // Added after the image with default layout parameters, so
                                        // it sits at the top-left and draws over the image.
                                        adContainer.addView(skipButton);
                                        // 倒计时
                                        startCountdown(timeoutMs);
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Logger.i("SplashDebugImpl", "handleSplashWithNormal onADClicked()");
                                                clicked = true;
                                                AdViewCacheManager.releaseView(cachedAdView);

                                                // Both flags stay strings, defaulting to "false",
                                                // and are sent as they are with the click event.
                                                final String move2clk = AdRequestUtils.getStringParam(adResponse.getClientRequest(), "move2clk", "false");
                                                final String clkSte = AdRequestUtils.getStringParam(adResponse.getClientRequest(), "clk_ste", "false");

                                                long showTime = AdRequestUtils.getLongParam(adRequest, "show");
                                                // A missing "show" value reads as -1 and gives 0;
                                                // otherwise the elapsed milliseconds are cast to
                                                // int, e.g. show at 1000 and now at 3500 gives 2500.
                                                final int clickTime = showTime != -1 ? (int) (System.currentTimeMillis() - showTime) : 0;
                                                boolean clickbackClient = false;
                                                // Only when clk_ste is exactly "true" is the
                                                // strategy service told of the hit and the click
                                                // callback checked; an exception there is printed
                                                // and leaves the flag false.
                                                if ("true".equals(clkSte)) {
                                                    ((IAdStrategyService)ServiceManager.getService(IAdStrategyService.class)).onRCHit(adResponse);
                                                    try {
                                                        clickbackClient = AdClickChecker.checkClickCallback(adRequest);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // A final copy lets the anonymous callback below
                                                // read the flag.
                                                final boolean clickbackClientFinal = clickbackClient;

                                                // The click event is dispatched from the open
                                                // callback rather than here, carrying the values
                                                // computed at click time.
                                                WebviewActivity.open(adRequest.getActivity(), "测试", "https://www.baidu.com/", new WebviewActivity.OpenCallback() {
                                                    @Override
                                                    public void onOpen() {
                                                        EventScheduler.dispatch(
                                                                Event.obtain("click", adResponse)
                                                                        .append("clk_ste", clkSte)
                                                                        .append("move2clk", move2clk)
                                                                        .append("clk_tm", clickTime)
                                                                        .append("clk_clbk_client", clickbackClientFinal ? 1 : 0)
                                                        );
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }, 0, adContainer.getHeight(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.i("SplashDebugImpl", "image load fail");
                        AdError adError = new AdError(140000,"图片加载失败");
                        EventScheduler.dispatch(
                                Event.obtain("error", adResponse, adError)
                                        .append("retry", true)
                        );
                    }

                }), true);
    }

}
