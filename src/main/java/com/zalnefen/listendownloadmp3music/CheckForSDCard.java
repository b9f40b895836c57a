package com.zalnefen.listendownloadmp3music;

import android.os.Environment;

/**
 * Tells whether external storage, where downloads are written, is mounted.
 */
public class CheckForSDCard {
    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
