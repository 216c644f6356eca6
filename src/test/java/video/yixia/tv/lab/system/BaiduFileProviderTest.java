/*
 * Checks that BaiduFileProvider maps a file under the external bddownload folder to a content uri
 * of AUTHORITY that reads back through the ContentResolver. It also checks that a file in the
 * app's private files folder is refused with IllegalArgumentException.
 */
package video.yixia.tv.lab.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BaiduFileProviderTest {

    private static final String AUTHORITY = "com.bravotra.android.huanlejubaopen.bd.provider";

    /**
     * Creates the folder if needed and overwrites any file of that name; if the folder can't be
     * made, the stream constructor throws.
     */
    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * One test: FileProvider keeps each authority's roots in a static cache, and Robolectric gives
     * every test its own external storage folder.
     */
    @Test
    public void aFileUnderTheConfiguredPathReadsBackAndOneOutsideIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = write(new File(Environment.getExternalStorageDirectory(), "bddownload"), "ad.apk", "apk bytes");
        Uri uri = BaiduFileProvider.getUriForFile(context, AUTHORITY, file);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        // Not closed: closing a provider's stream needs java.io opened to Robolectric on Java 17.
        InputStream in = context.getContentResolver().openInputStream(uri);
        byte[] buf = new byte[64];
        // The test relies on this one read returning all 9 bytes, which fit the 64-byte buffer.
        int n = in.read(buf);
        assertEquals("apk bytes", new String(buf, 0, n, StandardCharsets.UTF_8));

        // The app's files folder lies outside the external bddownload folder, and the test expects
        // no configured root to cover it.
        File outside = write(context.getFilesDir(), "private.txt", "private");
        try {
            BaiduFileProvider.getUriForFile(context, AUTHORITY, outside);
            fail("a file outside bd_file_paths got a content uri");
        } catch (IllegalArgumentException expected) {
        }
    }
}
