/*
 * Holds one capture flag that starts as true; it is static, so it is shared by every caller in the
 * process.
 */
package com.ai.ipu.mobile.util;

public class ActivityUtil
{
    private static boolean captureScreenFlag = true;

    public static void setCaptureScreenFlag(boolean flag)
    {
        captureScreenFlag = flag;
    }

    public static boolean getCaptureScreenFlag()
    {
        return captureScreenFlag;
    }
}
