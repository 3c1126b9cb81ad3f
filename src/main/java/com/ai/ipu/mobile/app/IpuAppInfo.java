/*
 * Gives the path of the ipu folder under external storage, calling mkdirs on every call so callers
 * can write into it directly.
 */
package com.ai.ipu.mobile.app;

import android.os.Environment;

import java.io.File;

public class IpuAppInfo
{
    private static final String APP_DIR = "ipu";

    /**
     * 应用在外部存储上的目录，不存在时创建
     */
    public static String getSdcardAppPath()
    {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        dir.mkdirs();
        return dir.getPath();
    }
}
