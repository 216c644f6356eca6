/*
 * Builds a request id by joining a prefix, the timestamp, System.nanoTime and a random double with
 * colons, then encoding the result with CodecUtil.
 */
package tv.yixia.gamesdkad.util;

import java.util.Random;

import com.common.util.time.TimeUtils;
import video.yixia.tv.lab.util.CodecUtil;

public final class RequestId {

    private static Random random;

    public static String createRequestId(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix).append(":").append(TimeUtils.getTimestamp()).append(":").append(System.nanoTime()).append(":");
        // The Random is created on the first call, seeded from the timestamp, and reused after
        // that.
        if (random == null) random = new Random(TimeUtils.getTimestamp());
        builder.append(random.nextDouble());
        return CodecUtil.encode(builder.toString());
    }
}
