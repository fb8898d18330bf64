/*
 * Supplies a stable per-installation id. On first use it writes a file named INSTALLATION in the
 * app's files directory, reads it back and caches the text in a static field for the life of the
 * process. The stored value is an MD5 hash of ANDROID_ID when one is available, otherwise a random
 * UUID, and any I/O failure surfaces as a RuntimeException.
 */
package com.syrivel.android.common;

import android.content.Context;
import android.provider.Settings;

import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String installationId;

    /**
     * Synchronized so that two first calls cannot both create the file; later calls return the
     * cached value without touching disk.
     */
    public synchronized static String id(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists())
                    writeInstallationFile(installation, getUniqueId(context));
                // Read back even right after writing, so the cached id always matches the file
                // contents.
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String getUniqueId(Context context) {
        String androidId = android.provider.Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isNotNullAndNotEmpty(androidId)) {
            return HashUtil.hashMD5(androidId);
        } else {
            return UUID.randomUUID().toString();
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation, String uniqueId) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(uniqueId.getBytes());
        out.close();
    }
}
