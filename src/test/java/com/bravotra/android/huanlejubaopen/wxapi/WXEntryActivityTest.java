/*
 * Calls WXEntryActivity.onResp directly with a SendAuth.Resp. Each test checks which scripts
 * Cocos2dxJavascriptJavaBridge recorded for the game, and that the screen finishes.
 */
package com.bravotra.android.huanlejubaopen.wxapi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's app is absent here: the tests hand the screen the answer that the SDK would. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static SendAuth.Resp answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The quote inside the code checks escaping: the script must carry it backslash-escaped
        // inside a JavaScript string.
        resp.code = "c0de\"1";
        resp.openId = "o1";
        return resp;
    }

    @Test
    public void loginCodeReachesTheGameAndTheScreenCloses() {
        // scripts is a static list shared by every test, so it is emptied first.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        WXEntryActivity screen = Robolectric.setupActivity(WXEntryActivity.class);
        screen.onResp(answer(BaseResp.ErrCode.ERR_OK));
        // Runs whatever onResp posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one script is expected: the code as a double-quoted JavaScript string with its
        // inner quote escaped.
        assertEquals(asList("window.reciveWxLoginCode(\"c0de\\\"1\");"), Cocos2dxJavascriptJavaBridge.scripts);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedLoginSendsNothingAndCloses() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        WXEntryActivity screen = Robolectric.setupActivity(WXEntryActivity.class);
        screen.onResp(answer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        shadowOf(Looper.getMainLooper()).idle();
        // A denied answer must leave the list empty and still close the screen.
        assertEquals(asList(), Cocos2dxJavascriptJavaBridge.scripts);
        assertTrue(screen.isFinishing());
    }
}
