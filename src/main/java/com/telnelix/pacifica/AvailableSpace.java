package com.telnelix.pacifica;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on external storage, where downloads are saved. Callers compare it with the size
 * the API gives in the same unit ("12.5 MB" against megabytesAvailable()).
 */
public class AvailableSpace {

    private static long bytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static float megabytesAvailable() {
        return bytesAvailable() / (1024f * 1024f);
    }

    public static float kilobytesAvailable() {
        return bytesAvailable() / 1024f;
    }
}
