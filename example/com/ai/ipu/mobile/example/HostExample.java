/*
 * Drives the plugins under Robolectric the way a user would. A plugin action asks the host to
 * start a screen, and open builds that screen from the recorded intent. draw then feeds touch
 * events onto the screen's gesture grid, and handBack passes the screen's result back into the
 * host, which routes it to the waiting plugin. The run method walks through setting, querying,
 * validating and deleting a gesture lock, then the screenshot actions, printing each step;
 * GestureLockTest reuses these helpers.
 */
package com.ai.ipu.mobile.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ai.ipu.mobile.R;
import com.ai.ipu.mobile.common.screenlock.GestureLock;
import com.ai.ipu.mobile.common.screenlock.ScreenUnlockActivity;
import com.ai.ipu.mobile.common.screenlock.SetScreenLockActivity;
import com.ai.ipu.mobile.common.screenlock.view.LocusPassWordView;
import com.ai.ipu.mobile.common.screenshort.MobileScreenShort;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 示例：宿主创建两个插件，像用户一样调用它们的动作。运行：mvn test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample
{
    public static final int[] PATTERN = {0, 1, 2, 5, 8};

    /** 打开插件请求的页面 */
    public static <T extends Activity> T open(ExampleHost host, Class<T> screen)
    {
        // Takes the next pending for-result request from the host's shadow, so the plugin action
        // that starts the screen must be called first.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** 页面结束后把结果交回宿主 */
    public static void handBack(ExampleHost host, Activity screen)
    {
        // Passing the screen's own intent lets the host shadow match it to the original request
        // and its request code. The result code and intent are whatever the screen set.
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** 在页面的手势控件上依次划过这些点 */
    public static void draw(Activity screen, int... points)
    {
        LocusPassWordView view = screen.findViewById(R.id.lock_view);
        // Recomputes the same grid as LocusPassWordView: a cell is a third of the shorter side,
        // and the grid is centered. For a 300x400 view this gives cell 100, left 0 and top 50, so
        // point 4 is touched at (150, 200).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
        // Runs one step past the points: down at the first point, moves at the rest, then an extra
        // up at the last point. So {0,1,2} sends down 0, move 1, move 2, up 2. At least one point
        // is needed.
        for (int i = 0; i <= points.length; i++)
        {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    left + (point % 3 + 0.5f) * cell, top + (point / 3 + 0.5f) * cell, 0));
        }
    }

    /** setGestureLock：在打开的页面上把PATTERN画两次，结果交回宿主 */
    public static void setLock(ExampleHost host, GestureLock lock) throws Exception
    {
        // setGestureLock is expected to request the set screen, which open then builds from the
        // recorded intent.
        lock.setGestureLock(new JSONArray());
        SetScreenLockActivity set = open(host, SetScreenLockActivity.class);
        // The set screen asks for the pattern twice, and GestureLockTest shows that a differing
        // second drawing is refused.
        draw(set, PATTERN);
        draw(set, PATTERN);
        handBack(host, set);
    }

    @Test
    public void run() throws Exception
    {
        // setup takes the host through create, start and resume, so it has a window and can start
        // activities.
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        GestureLock lock = new GestureLock(host);
        MobileScreenShort screenShort = new MobileScreenShort(host);

        System.out.println("isSetGestureLock");
        // No lock is saved yet at this point, so the host receives 0.
        lock.isSetGestureLock(new JSONArray());

        System.out.println("setGestureLock, pattern drawn twice");
        setLock(host, lock);

        System.out.println("isSetGestureLock");
        lock.isSetGestureLock(new JSONArray());

        System.out.println("validateGestureLock, same pattern");
        lock.validateGestureLock(new JSONArray());
        // The screen requested by validate is opened, and the saved PATTERN is drawn on it so the
        // unlock succeeds.
        ScreenUnlockActivity unlock = open(host, ScreenUnlockActivity.class);
        draw(unlock, PATTERN);
        handBack(host, unlock);

        System.out.println("delGestureLock");
        lock.delGestureLock(new JSONArray());

        System.out.println("captureScreen off, getCaptrueScreenStatus");
        // false turns capture off; MobileScreenShortTest shows this sets FLAG_SECURE on the host
        // window, and the status then reads false.
        screenShort.captureScreen(new JSONArray("[false]"));
        screenShort.getCaptrueScreenStatus(new JSONArray());
        System.out.println("captureScreen on, getCaptrueScreenStatus");
        screenShort.captureScreen(new JSONArray("[true]"));
        screenShort.getCaptrueScreenStatus(new JSONArray());

        System.out.println("getScreenImage as a path");
        // 0 asks for a file path, whereas 1 answers with the image as Base64.
        screenShort.getScreenImage(new JSONArray("[0]"));
    }
}
