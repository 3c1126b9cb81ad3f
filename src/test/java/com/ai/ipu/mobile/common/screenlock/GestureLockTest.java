/*
 * Exercises the gesture lock plugin end to end through ExampleHost and the HostExample helpers.
 * Each case starts a plugin action, opens the screen it requested, draws on it and hands the
 * result back. It then checks the string the host got ("1" on success, "0" otherwise) and the
 * digest that LocusPassWordView stored. PATTERN is saved as 01258 and OTHER as 678, and
 * preferences start empty in every case.
 */
package com.ai.ipu.mobile.common.screenlock;

import static com.ai.ipu.mobile.example.HostExample.PATTERN;
import static com.ai.ipu.mobile.example.HostExample.draw;
import static com.ai.ipu.mobile.example.HostExample.handBack;
import static com.ai.ipu.mobile.example.HostExample.open;
import static com.ai.ipu.mobile.example.HostExample.setLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ai.ipu.mobile.R;
import com.ai.ipu.mobile.common.screenlock.view.LocusPassWordView;
import com.ai.ipu.mobile.example.ExampleHost;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest
{
    /**
     * The bottom row of the grid, a pattern that differs from PATTERN.
     */
    private static final int[] OTHER = {6, 7, 8};
    private static final String WRONG_PATTERN = "解锁图案错误，请重新输入！";
    private ExampleHost host;
    private GestureLock lock;

    @Before
    public void setUp()
    {
        host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        lock = new GestureLock(host);
    }

    /**
     * Creates a view that is never laid out, only to reach verifyPassword against the shared
     * preferences.
     */
    private boolean saved(String pattern)
    {
        return new LocusPassWordView(host, null).verifyPassword(pattern);
    }

    private static String notice(Activity screen)
    {
        return ((TextView) screen.findViewById(R.id.notify)).getText().toString();
    }

    @Test
    public void setGestureLockSavesPatternDrawnTwice() throws Exception
    {
        setLock(host, lock);
        // The plugin reports 1, and the digest of 01258, the digits of PATTERN, is now stored.
        assertEquals("1", host.answer);
        assertTrue(saved("01258"));
    }

    @Test
    public void validateGestureLockAcceptsSavedPattern() throws Exception
    {
        setLock(host, lock);
        lock.validateGestureLock(new JSONArray());
        ScreenUnlockActivity unlock = open(host, ScreenUnlockActivity.class);
        draw(unlock, PATTERN);
        handBack(host, unlock);
        assertEquals("1", host.answer);
    }

    @Test
    public void updateGestureLockSavesNewPattern() throws Exception
    {
        setLock(host, lock);
        lock.updateGestureLock(new JSONArray());
        // Update first asks for the old pattern and then for the new one twice; only after all
        // three drawings does 678 replace 01258.
        SetScreenLockActivity update = open(host, SetScreenLockActivity.class);
        draw(update, PATTERN);
        draw(update, OTHER);
        draw(update, OTHER);
        handBack(host, update);
        assertEquals("1", host.answer);
        assertTrue(saved("678"));
        assertFalse(saved("01258"));
    }

    @Test
    public void delGestureLockRemovesLock() throws Exception
    {
        setLock(host, lock);
        lock.delGestureLock(new JSONArray());
        assertEquals("1", host.answer);
        lock.isSetGestureLock(new JSONArray());
        assertEquals("0", host.answer);
    }

    @Test
    public void isSetGestureLockTellsWhetherLockSaved() throws Exception
    {
        lock.isSetGestureLock(new JSONArray());
        assertEquals("0", host.answer);
        setLock(host, lock);
        lock.isSetGestureLock(new JSONArray());
        assertEquals("1", host.answer);
    }

    @Test
    public void setScreenRejectsDifferentDrawingAndStartsOver() throws Exception
    {
        lock.setGestureLock(new JSONArray());
        SetScreenLockActivity set = open(host, SetScreenLockActivity.class);
        // A second drawing that differs from the first is refused with a notice, and nothing is
        // stored yet.
        draw(set, PATTERN);
        draw(set, OTHER);
        assertEquals("与上次绘制不一致，请重新绘制！", notice(set));
        assertTrue(LocusPassWordView.isPasswordEmpty(host));

        // The reset button starts the flow over, so two matching drawings of OTHER then store 678.
        set.findViewById(R.id.reset_btn).performClick();
        draw(set, OTHER);
        draw(set, OTHER);
        assertTrue(saved("678"));

        lock.setGestureLock(new JSONArray());
        SetScreenLockActivity left = open(host, SetScreenLockActivity.class);
        // Leaving the set screen without finishing the drawing gives the host 0.
        left.finish();
        handBack(host, left);
        assertEquals("0", host.answer);
    }

    @Test
    public void unlockScreenErrors() throws Exception
    {
        lock.validateGestureLock(new JSONArray());
        // With no lock saved, the unlock screen finishes at once and reports 0.
        ScreenUnlockActivity noLock = open(host, ScreenUnlockActivity.class);
        assertTrue(noLock.isFinishing());
        handBack(host, noLock);
        assertEquals("0", host.answer);

        setLock(host, lock);
        lock.validateGestureLock(new JSONArray());
        ScreenUnlockActivity unlock = open(host, ScreenUnlockActivity.class);
        draw(unlock, OTHER);
        // A wrong pattern shows a toast but keeps the screen open for another try.
        assertEquals(WRONG_PATTERN, ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());

        unlock.findViewById(R.id.forget_btn).performClick();
        // Forget ends the screen with SCREEN_UNLOCK_FORGET, which reaches the host as 0.
        assertEquals(ScreenUnlockActivity.SCREEN_UNLOCK_FORGET, shadowOf(unlock).getResultCode());
        handBack(host, unlock);
        assertEquals("0", host.answer);
    }

    @Test
    public void updateRejectsWrongOldPattern() throws Exception
    {
        setLock(host, lock);
        lock.updateGestureLock(new JSONArray());
        SetScreenLockActivity update = open(host, SetScreenLockActivity.class);
        // After a wrong old pattern the screen still asks for the old one, so the second OTHER is
        // not taken as a new pattern and 01258 stays stored.
        draw(update, OTHER);
        assertEquals(WRONG_PATTERN, ShadowToast.getTextOfLatestToast());
        draw(update, OTHER);
        assertEquals("请输入您设置的手势密码", notice(update));
        assertTrue(saved("01258"));
    }
}
