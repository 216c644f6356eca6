package com.bravotra.android.huanlejubaopen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Every result handled here goes to the page through the Cocos2d-x JavaScript bridge, and the
 * activity closes itself once a result arrives.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	private void registerApi() {
		String appId = "YOUR_WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        System.out.println("###############");
        System.out.println("In wxEntryActivity api is " + api);
    }
	

	@Override
	public void onReq(BaseReq req) {
		System.out.println("==========onReq ===========");
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("Enter the onResp");
		System.out.println("api is " + api);
		if (resp.errCode ==0) {
			final String openId = ((SendAuth.Resp) resp).openId;
			final String code = ((SendAuth.Resp) resp).code;
			System.out.println("==========code is =========== <hidden>");
			// The bridge call is queued onto the GL thread rather than made on the UI thread that
			// runs this callback.
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					// escape the code so it stays inside the JS string literal
					String jsContent = "window.reciveWxLoginCode(\"" + String.valueOf(code).replace("\\", "\\\\").replace("\"", "\\\"") + "\");";	
					Cocos2dxJavascriptJavaBridge.evalString(jsContent);
				}
			});
		}
		// Any result closes the activity, so a cancelled or denied login leaves no empty page.
		if (!isFinishing()) {
			finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("enter the wxEntryActivity");
		registerApi();
		// Errors from handling the starting intent are printed and swallowed, so the activity
		// still starts. onNewIntent has no such guard.
		try {
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("intent is " + intent);
		// Stores the new intent so later getIntent calls return it rather than the one the
		// activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
}
