/*
 * Picks the handler for each ad kind of this source: reward video, splash and information-flow
 * native ads. Each create method returns a new handler on every call. Only the splash choice
 * depends on the request, and none of the methods reads the response data.
 */
package com.talmetec.sdk.view.handler.api2;

import android.util.Log;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.service.ad.entity.ResponseData;
import com.talmetec.sdk.view.handler.AdHandler;
import com.talmetec.sdk.view.handler.AdHandlerFactoryAdapter;
import com.talmetec.sdk.view.handler.api2.nativead.Api2NativeHandler;
import com.talmetec.sdk.view.handler.rewardvideo.RewardVideoHandler;
import com.talmetec.sdk.view.handler.splash.SplashAdHandler;
import com.talmetec.sdk.view.handler.splash.SplashSkipHandler;

public class Api2HandlerFactory extends AdHandlerFactoryAdapter {

    @Override
    protected AdHandler createRewardVideoHandler(AdRequest adRequest, ResponseData responseData) {
        return new RewardVideoHandler();
    }

    @Override
    protected AdHandler createSplashHandler(AdRequest adRequest, ResponseData responseData) {
        // Bit value 128 of the com.sdk.key.ESP request parameter selects SplashSkipHandler.
        // Without that bit, the plain SplashAdHandler is returned.
        if (adRequest.hasParameterBitValue("com.sdk.key.ESP", 128)){
            Log.i("A2ADHDLERFCTY", "Api2SplashHandlerV2");
            return new SplashSkipHandler();
        }
        Log.i("A2ADHDLERFCTY", "Api2SplashHandler");
        return new SplashAdHandler();
    }

    @Override
    protected AdHandler createInformationFlowHandler(AdRequest adRequest, ResponseData responseData) {
        return new Api2NativeHandler();
    }
}
