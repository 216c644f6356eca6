/*
 * Passes its arguments unchanged to Volley's ImageRequest, which decodes the answer into a bitmap
 * scaled to fit maxWidth and maxHeight with decodeConfig.
 */
package com.talmetec.sdk.common.http.toolbox;

import android.graphics.Bitmap;

import com.talmetec.sdk.common.http.Response;

/**
 * Volley's image request under the SDK's name.
 */
public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }
}
