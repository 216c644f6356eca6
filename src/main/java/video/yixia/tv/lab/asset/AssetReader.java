/*
 * Reads a whole asset file into a UTF-8 string and returns an empty string if opening or reading
 * fails.
 */
package video.yixia.tv.lab.asset;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import video.yixia.tv.lab.stream.StreamCloser;

/**
 * 应用资产工具类
 */
public final class AssetReader {
    /**
     * 读取指定文件内容
     * @param context 上下文
     * @param assetName 资产名
     * @return 文件内容，默认utf-8编码
     */
    public static String readAsset(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // The buffer size comes from available(), and a single read call fills it; the stream
            // is closed in finally on every path.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamCloser.closeQuietly(in);
        }
        return "";
    }
}
