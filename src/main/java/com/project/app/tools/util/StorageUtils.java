/*
 * Reports the external storage volume's total capacity as a human-readable size string.
 */
package com.project.app.tools.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class StorageUtils {

    /**
     * 获取总的存储容量
     * @param mContext context
     */
    @SuppressWarnings("deprecation")
    public static String getTotalStorage(Context mContext) {
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockCount = statFs.getBlockCount();
        long blockSize  = statFs.getBlockSize();
        // Both values are already long here, so e.g. 1,000,000 blocks of 4096 bytes gives
        // 4,096,000,000 without int overflow.
        long total      = blockCount*blockSize;
        return Formatter.formatFileSize(mContext, total);
    }
}
