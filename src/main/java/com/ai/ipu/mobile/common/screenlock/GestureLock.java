/*
 * Bridges script calls to the gesture-lock screens: set and update open SetScreenLockActivity, and
 * validate opens ScreenUnlockActivity, each under its own request code. onActivityResult maps the
 * returned result code to a "1" or "0" callback, so each launching call is answered only after its
 * screen closes. Delete and status queries act on LocusPassWordView storage directly and answer at
 * once.
 */
package com.ai.ipu.mobile.common.screenlock;

import android.content.Intent;

import com.ai.ipu.mobile.common.screenlock.view.LocusPassWordView;
import com.ai.ipu.mobile.frame.IIpuMobile;
import com.ai.ipu.mobile.frame.plugin.Plugin;

import org.json.JSONArray;

public class GestureLock extends Plugin
{
    /**
     * Set and update open the same activity, so only these codes tell their results apart.
     */
    private final int SET_REQUEST_CODE = 101;
    private final int VALIDATE_REQUEST_CODE = 102;
    private final int UPDATE_REQUEST_CODE = 103;

    public GestureLock(IIpuMobile ipumobile)
    {
        super(ipumobile);
    }

    public void setGestureLock(JSONArray params) throws Exception
    {
        Intent intent = new Intent();
        intent.setClass(context, SetScreenLockActivity.class);
        startActivityForResult(intent, SET_REQUEST_CODE);
    }

    public void validateGestureLock(JSONArray params) throws Exception
    {
        Intent intent = new Intent();
        intent.setClass(context, ScreenUnlockActivity.class);

        startActivityForResult(intent, VALIDATE_REQUEST_CODE);
    }

    public void updateGestureLock(JSONArray params) throws Exception
    {
        Intent intent = new Intent();
        intent.setClass(context, SetScreenLockActivity.class);
        startActivityForResult(intent, UPDATE_REQUEST_CODE);
    }

    public void delGestureLock(JSONArray params) throws Exception
    {
        // Answers "1" without checking whether a pattern existed beforehand.
        LocusPassWordView.removePassWord(context);
        callback("1");
    }

    public void isSetGestureLock(JSONArray params) throws Exception
    {
        // The mapping is inverted: an empty store yields "0" (no lock set), and a stored pattern
        // yields "1".
        boolean status = LocusPassWordView.isPasswordEmpty(context);
        callback(status ? "0" : "1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // 设置手势解锁密码
        if (requestCode == SET_REQUEST_CODE)
        {
            // Any other code, including the cancelled result from pressing back, answers "0".
            if (resultCode == SetScreenLockActivity.SCREEN_LOCK)
            {
                callback("1");
            }
            else
            {
                callback("0");
            }

        }
        // 校验手势解锁密码
        else if (requestCode == VALIDATE_REQUEST_CODE)
        {
            // ScreenUnlockActivity's forget-button code 202 also lands in the "0" branch.
            if (resultCode == ScreenUnlockActivity.SCREEN_UNLOCK)
            {
                callback("1");
            }
            else
            {
                callback("0");
            }
        }
        else if (requestCode == UPDATE_REQUEST_CODE)
        {
            if (resultCode == SetScreenLockActivity.SCREEN_LOCK)
            {
                callback("1");
            }
            else
            {
                callback("0");
            }
        }
    }
}
