/*
 * Builds an identifier by concatenating the SDK level, the app id, the brand, two clock readings,
 * the manufacturer and a random double, then passing the text to CodecUtil.encode.
 */
package tv.yixia.net.client;

import android.os.SystemClock;

import java.util.Random;

import video.yixia.tv.lab.util.CodecUtil;

public final class IdGenerator {

    public static String generateId(String appId) {
        long bootTime = SystemClock.elapsedRealtime();
        long bootTimeNano = System.nanoTime();
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        String manufacture = android.os.Build.MANUFACTURER;
        String brand = android.os.Build.BRAND;
        // Seeded with the elapsed-realtime reading, so this random part follows from a value
        // already in the string.
        Random random = new Random(bootTime);
        return CodecUtil.encode(sdkInt + appId + brand + bootTime + bootTimeNano + manufacture + random.nextDouble());
    }
}
