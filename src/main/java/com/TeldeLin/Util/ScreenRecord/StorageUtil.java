/*
 * Reports free bytes on the external storage directory and checks a requested byte count against
 * that figure.
 */
package com.TeldeLin.Util.ScreenRecord;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage space helpers for the external storage directory
 */
public class StorageUtil {
    /**
     * @return the available storage, e.g. how many bytes left.
     */
    public static long getAvailableStorage() {
        long blockSize;
        long totalBlocks;
        String path = Environment.getExternalStorageDirectory().getPath();

        // With no path the result is 0, so hasEnoughSpace then succeeds only for a need of 0 or
        // less.
        if (path == null) {
            return 0;
        }

        StatFs fileStats = new StatFs(path);
        blockSize = fileStats.getBlockSize();
        totalBlocks = fileStats.getBlockCount();
        // blockSize is a long, so the product is computed in long; 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000 bytes, which is past the int range.
        long size = fileStats.getAvailableBlocks() * blockSize;
        return size;
    }

    /**
     * 判断SDcard是否有适用的存储空间
     */
    public static boolean hasEnoughSpace(long neededSpace) {
        long currentAvail = getAvailableStorage();
        // A request exactly equal to the free space counts as enough.
        if (currentAvail >= neededSpace) {
            return true;
        }

        return false;
    }
}
