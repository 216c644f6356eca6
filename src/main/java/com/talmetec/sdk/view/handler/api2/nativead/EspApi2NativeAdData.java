/*
 * Variant of Api2NativeAdData for containers that are a NativeAdContainer, bound in place instead
 * of being wrapped in a new root. bindView builds the clickable list the same way as the parent.
 * It then makes sure child 0 of the container is a JHFeedsListFrameLayout, moving the existing
 * children into a newly inflated item frame when it is not. For a non-zero frame without an
 * NMoveFrameLayout child, it sets 12 dp margins on the children and applies the frame decoration.
 * Finally it binds the ad to child 0 and applies the strategy. Any other view type gets null and
 * nothing is bound.
 */
package com.talmetec.sdk.view.handler.api2.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talmetec.R;
import com.talmetec.api2.ad.NativeAdInfo;
import com.talmetec.sdk.client.NativeAdListener;
import com.talmetec.sdk.client.view.JHFeedsListFrameLayout;
import com.talmetec.sdk.common.helper.DimensionHelper;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.widget.NMoveFrameLayout;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EspApi2NativeAdData extends Api2NativeAdData {

    public EspApi2NativeAdData(NativeAdInfo api2AdData, AdResponse adResponse) {
        super(api2AdData,adResponse);
        this.api2AdData = api2AdData;
        this.adResponse = adResponse;
        // Sets the fields again after the parent constructor. The exposeId gets a new UUID, so it
        // differs from the one the parent built.
        this.exposeId = adResponse.getClientRequest().getCodeId() + "_" + UUID.randomUUID().toString();
    }


    @Override
    public View bindView(View moveView, ViewGroup.LayoutParams adViewLayoutParams, FrameLayout.LayoutParams mediaLayoutParams, List<View> clickableViews, NativeAdListener listener) {
        // Same delegation as the parent, with a null container.
        return bindView(moveView, adViewLayoutParams, mediaLayoutParams, clickableViews, null, listener);
    }

    @Override
    public View bindView(View moveView, ViewGroup.LayoutParams adViewLayoutParams, FrameLayout.LayoutParams mediaLayoutParams, List<View> clickableViews, View containerView, NativeAdListener listener) {
        if (moveView == null) {
            return null;
        }
        if (isRecycled()) {
            Logger.i("ESPApi2NativeAdData", "bindView enter, adResponse is null");
            return null;
        }
        ArrayList<View> views = new ArrayList<>();
        // Set before the type check, so a view that is not a NativeAdContainer still replaces
        // hostView even though null is returned.
        super.hostView = containerView;
        if (clickableViews != null) {
            int index = clickableViews.indexOf(moveView);
            if (index == -1) {
                Logger.i("ESPApi2NativeAdData", "bindView enter, add clickable view");
                views.add(moveView);
            }
            Logger.i("ESPApi2NativeAdData", "bindView enter, view = " + moveView + " , clickableViews size = " + clickableViews.size());
            views.addAll(clickableViews);
        }
        if(moveView instanceof NativeAdContainer){
            NativeAdContainer itemAdContainer = (NativeAdContainer) moveView;
            // Only child 0 is checked. A container already restructured by an earlier bind keeps
            // its layout, and its children are not moved again.
            if(itemAdContainer.getChildAt(0) instanceof JHFeedsListFrameLayout){
                Logger.i("ESPApi2NativeAdData", "contains FeedsListFrameLayout , this = "+this);
            }else{
                Logger.i("ESPApi2NativeAdData", "no contains FeedsListFrameLayout");
                JHFeedsListFrameLayout itemFrame = (JHFeedsListFrameLayout)LayoutInflater.from(moveView.getContext()).inflate(R.layout.jhsdk_feedlist_esp_api_native20_listitem, null);
                List<View> children = new ArrayList<>();
                // Children are collected first and removed before re-adding, since a view cannot
                // join itemFrame while still attached. NMoveFrameLayout children are dropped, not moved.
                for (int i = 0; i < itemAdContainer.getChildCount(); i++) {
                    if(!(itemAdContainer.getChildAt(i) instanceof NMoveFrameLayout)){
                        children.add(itemAdContainer.getChildAt(i));
                    }
                }
                itemAdContainer.removeAllViews();
                for (int i = 0; i < children.size(); i++) {
                    itemFrame.addView(children.get(i));
                }
                // After this, the item frame is the container's only child, which is why child 0
                // is cast to a frame below.
                itemAdContainer.addView(itemFrame);
            }

            frameType = adResponse.getResponseData().getFrame();
            // Margins and frame decoration are applied only for a non-zero frame. They are skipped
            // when any NMoveFrameLayout child is found.
            if(frameType!=0){
                boolean hasMoveLayout = false;
                for (int i = 0; i < itemAdContainer.getChildCount(); i++) {
                    if(itemAdContainer.getChildAt(i) instanceof NMoveFrameLayout) {
                        hasMoveLayout = true;
                        break;
                    }
                }

                if(!hasMoveLayout) {
                    // 12 dp converted to pixels for this device, used on all four sides.
                    int margin = DimensionHelper.dip2px(moveView.getContext(), 12.0);
                    for (int i = 0; i < itemAdContainer.getChildCount(); i++) {
                        // Each child's params are cast to FrameLayout.LayoutParams, so a child
                        // with another params type throws ClassCastException.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemAdContainer.getChildAt(i).getLayoutParams();
                        lp.setMargins(margin, margin, margin, margin);
                    }
                    AdClickHelper.applyFrame(frameType,moveView.getContext(),itemAdContainer);
                }
            }
            // As in the parent, the strategy is applied to the view that NativeAdInfo.bindView
            // returns.
            applyStrategy(bindNativeView((JHFeedsListFrameLayout)itemAdContainer.getChildAt(0), mediaLayoutParams, views, listener), true);
        }else{
            return null;
        }

        // Returns the caller's own container, not a new root.
        return moveView;
    }
}
