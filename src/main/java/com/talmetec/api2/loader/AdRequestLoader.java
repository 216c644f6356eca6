/*
 * Builds an ad request body from the request's device, network and code data, posts it to the
 * configured API URL, and routes the parsed reply by ad type. Splash replies go through loadImage,
 * which fetches the first ad's image on its own handler thread, waits on the request's
 * AdRetryPolicy, then hands the bitmap to SplashAdHandler on the UI handler. Information-flow
 * replies become NativeAdInfo lists through dispatchAds, and reward-video replies go to
 * RewardLauncher; both run on the UI handler. Every failure path ends in reportError, which calls
 * the callback first and then builds and flushes an error record.
 */
package com.talmetec.api2.loader;

import android.text.TextUtils;
import android.util.Log;

import com.talmetec.api2.ad.NativeAdBinder;
import com.talmetec.api2.ad.NativeAdInfo;
import com.talmetec.api2.ad.NativeAdListener2;
import com.talmetec.api2.download.AdErrorCallback;
import com.talmetec.api2.download.AdType2;
import com.talmetec.api2.download.MissingContextException;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.api2.network.DeviceInfo;
import com.talmetec.api2.network.NetworkInfo;
import com.talmetec.api2.report.ReportBuilder;
import com.talmetec.api2.request.ApiConfig;
import com.talmetec.api2.request.ApiRequest;
import com.talmetec.api2.request.UiHandler;
import com.talmetec.api2.rewardvideo.RewardAdCallback;
import com.talmetec.api2.rewardvideo.RewardLauncher;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.JsonObjectPostRequest;
import com.talmetec.sdk.common.http.toolbox.HandlerImageLoader;
import com.talmetec.sdk.common.http.toolbox.ImageHandlerThread;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.view.handler.AdRetryPolicy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestLoader {


	/**
	 * Wraps each ad item's material in a NativeAdBinder, keeping the items' order, and delivers
	 * the whole list in one onAdsLoaded call; when hasAds is false the listener gets onResult with
	 * code 50000 instead.
	 */
	public static void dispatchAds(AdModel adModel, NativeAdListener2 callback) {
		if (adModel.hasAds()) {
			List<NativeAdInfo> nativeAdDataList = new ArrayList<NativeAdInfo>();
			NativeAdInfo nativeAdInfo = null;
			for (int index = 0; index < adModel.ads.size(); index++) {
				AdModel.AdItem.AdMaterial adInfo = adModel.ads.get(index).getMaterial();
				nativeAdInfo = new NativeAdBinder(adModel, adInfo);
				nativeAdDataList.add(nativeAdInfo);
			}
			callback.onAdsLoaded(nativeAdDataList);
		} else {
			callback.onResult(new AdError2(50000 , "无数据填充!"));
		}
	}

	/**
	 * Returns as soon as the request is queued, and outcomes reach the callback from the response
	 * listeners. The callback's runtime type must match the ad type (NativeAdListener2 for
	 * information flow, RewardAdCallback for reward video, SplashAdCallback for splash), because
	 * each branch casts it and a mismatch throws ClassCastException, which is caught and reported
	 * as 50003.
	 */
	public static void loadAd(final ApiRequest request, final AdErrorCallback callback) {
		Logger.i("AIDTREQIMPL" ,"loadData enter , Request = " + request);
		String requestId = request.getRequestId();
		DeviceInfo deviceInfo = new DeviceInfo();
		NetworkInfo netInfo = new NetworkInfo();
		JSONObject jsonObject = new JSONObject();
		// If a field fails to build, the exception is only printed and the body is sent with the
		// fields put before the failure; for example, a MissingContextException from the device
		// step leaves only requestId in the body.
		try {
			jsonObject.put("requestId", requestId);
			jsonObject.put("device", deviceInfo.collect(request.getContext()));
			jsonObject.put("network", netInfo.collect(request.getContext()));
			jsonObject.put("channelId", request.getCodeId());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MissingContextException e) {
			e.printStackTrace();
		}

		Logger.i("AIDTREQIMPL" ,"getApiUrl() = " + ApiConfig.getInstance().getApiUrl());
		Logger.printJson(jsonObject.toString(), "getApiUrl() = Json ");

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(ApiConfig.getInstance().getApiUrl(), jsonObject, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The re-decoded text feeds only the log line below; AdModel.parse receives the
				// raw response string.
				String decodedResponse = "";
				try {
					decodedResponse = new String(response.getBytes("ISO-8859-1"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Logger.printJson(response, "onResponse:" + decodedResponse);
				Logger.i("ReportData", "startReport loaded --- " + request.getCodeId());
				try {
					// Exceptions from parse, isOk or attachRequest fall to the outer catch and are
					// reported as code 10004.
					final AdModel adModel = AdModel.parse(response);
					if (adModel.isOk()) {

						// Must run before any branch, because loadImage and SplashAdHandler read
						// the activity, container, retry handler and timeout back through
						// getRequest.
						adModel.attachRequest(request);

						if (AdType2.SPLASH == request.getAdType()) {
							try {
								AdRequestLoader.loadImage(adModel, callback);
							} catch (Throwable e) {
								e.printStackTrace();
								reportError(callback,new AdError2(50003 , "SDK内部处理异常!"));
							}
						} else if (AdType2.INFORMATION_FLOW == request.getAdType()) {
							// Posting moves the listener callbacks onto the UI handler; anything
							// the listener throws is reported as 50003 instead of escaping the
							// runnable.
							UiHandler.getHandler().post(new Runnable() {
								@Override
								public void run() {
									try {
										AdRequestLoader.dispatchAds(adModel, (NativeAdListener2) callback);
									} catch (Throwable e) {
										e.printStackTrace();
										reportError(callback, new AdError2(50003, "SDK内部处理异常!"));
									}
								}
							});
						} else if (AdType2.REWARD_VIDEO == request.getAdType()) {
							UiHandler.getHandler().post(new Runnable() {
								@Override
								public void run() {
									try {
										RewardLauncher launcher = new RewardLauncher();
										launcher.launch(adModel, (RewardAdCallback) callback);
									} catch (Throwable e) {
										e.printStackTrace();
										reportError(callback, new AdError2(50003, "SDK内部处理异常!"));
									}
								}
							});
						}
					} else {
						// The server's code is prefixed to its message, and a fixed text stands in
						// when the message is empty; for example, code 7 with message "x" is
						// reported as "7:x" under 50000.
						String message = TextUtils.isEmpty(adModel.message)?"无广告填充!":adModel.message;
						message = adModel.code + ":" + message;
						reportError(callback,new AdError2(50000 , message));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					reportError(callback,new AdError2(10004 , "请求数据解析错误"));
				}
				Log.i("AIDTREQIMPL", "onResponse: " + response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("AIDTREQIMPL", "onErrorResponse: " + error);
				// Every transport-level failure maps to code 10000, whatever its cause.
				reportError(callback,new AdError2(10000 , "连接服务器异常"));
			}
		});
		HttpHelper.send(jsonObjectRequest , true);
	}

	/**
	 * The callback is notified before the record is built, so the caller hears of the error even
	 * if reporting throws. With no AdModel, the record gets a fresh random UUID as its request id.
	 */
	public static void reportError(AdErrorCallback callback,AdError2 error) {
		callback.onResult(error);
		ReportBuilder reportBuilder = ReportBuilder.create(error, "error");
		reportBuilder.flush();
	}

	/**
	 * Only the first ad item is used. An empty ads list makes get(0) throw, and the caller's catch
	 * turns that into 50003. Each call starts a new ImageHandlerThread whose handler is given to
	 * the image loader.
	 */
	private static void loadImage(final AdModel model, final AdErrorCallback callback) {
		final AdModel.AdItem.AdMaterial adInfo = model.ads.get(0).getMaterial();
		if (adInfo == null) {
			reportError(callback,new AdError2(50003 , "数据异常,未找到配置数据!"));
			return;
		}
		String imageUrl = adInfo.getImageUrl();
		Logger.i("AIDTREQIMPL" ,"imageUrl = " + imageUrl);
		final ImageHandlerThread threadManager = ImageHandlerThread.startNew();
		final HandlerImageLoader imageLoader = new HandlerImageLoader(HttpHelper.getHttpRequestQueue(), UiHandler.getImageCache(), threadManager.newHandler());
		imageLoader.get(imageUrl, new HandlerImageLoader.ImageListener() {

			@Override
			public void onResponse(final HandlerImageLoader.ImageContainer response, boolean isImmediate) {
				Logger.i("AIDTREQIMPL" ,"response = " + response);
				// A response without a bitmap is ignored; only one that carries a bitmap goes on
				// to display.
				if (response.getBitmap() != null) {
					AdRetryPolicy handler = model.getRequest().getHandler();
					try {
						Logger.i("AIDTREQIMPL" ,"waitForEvent EVENT_AD_ERROR");
						// Blocks this callback's thread in the retry handler until it returns. If
						// the thread is interrupted, the splash is not posted and only a log line
						// is written. The finally block quits the image thread on both paths; the
						// display runnable runs on the UI handler, so it does not need that
						// thread.
						handler.waitForEvent(3);
						Logger.i("AIDTREQIMPL" ,"response = " + response);
						UiHandler.getHandler().post(new Runnable() {
							@Override
							public void run() {
								try {
									// SplashAdHandler.handle rejects the model unless data holds a
									// Bitmap, so it is set right before the handoff.
									model.data = response.getBitmap();
									new SplashAdHandler().handle(model, (SplashAdCallback) callback);
								} catch (Throwable e) {
									e.printStackTrace();
									reportError(callback,new AdError2(50003 , "SDK内部处理异常!   -->" + e.toString()));
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
						Logger.i("AIDTREQIMPL" ,"waitForEvent InterruptedException = " + e.getMessage());
					} finally {
						threadManager.quit();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.i("AIDTREQIMPL" ,"VolleyError = " + error.getMessage());
				// On image failure the error is reported and the per-call thread is quit, so it
				// does not outlive the request.
				reportError(callback, AdError2.IMAGE_LOAD_FAILED);
				threadManager.quit();
			}
		});
	}

}
