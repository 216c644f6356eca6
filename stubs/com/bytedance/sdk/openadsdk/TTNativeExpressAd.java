package com.bytedance.sdk.openadsdk;

// Stand-in for Pangle's native express (banner) ad: render makes a view that names the code id,
// sized as the AdSlot asks, and hands it over on the main thread.

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdManager.MAIN.post(() -> {
            TextView view = new TextView(context);
            view.setText("ad " + slot.codeId);
            int width = slot.expressViewWidth > 0 ? (int) slot.expressViewWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = slot.expressViewHeight > 0 ? (int) slot.expressViewHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            listener.onRenderSuccess(view, slot.expressViewWidth, slot.expressViewHeight);
        });
    }

    /** The stand-in ad opens no download. */
    public int getInteractionType() {
        return 0;
    }

    public List<FilterWord> getFilterWords() {
        return Collections.emptyList();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }
}
