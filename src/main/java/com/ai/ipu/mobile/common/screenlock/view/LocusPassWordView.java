/*
 * Draws a 3x3 grid of points and records the order in which a drag passes over them. On release,
 * the visited indexes (0 to 8, row by row) are joined into a digit string and given to the
 * listener. Touched points stay until the next press or a reset, and markError only recolors them.
 * The static and instance password methods share one private preferences file: the digest is
 * stored under password, and verifyPassword hashes the drawn string with MD5 and compares the two.
 */
package com.ai.ipu.mobile.common.screenlock.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ai.ipu.basic.cipher.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3九宫格手势密码控件，密码以MD5摘要存在SharedPreferences "LocusPassword"中
 */
public class LocusPassWordView extends View
{
    private static final String PREFS_NAME = "LocusPassword";
    private static final String KEY_PASSWORD = "password";
    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_TOUCHED = Color.BLUE;
    private static final int COLOR_ERROR = Color.RED;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Visited point indexes in order, with no repeats; both the drawn path and the password string
     * come from it.
     */
    private final List<Integer> touched = new ArrayList<Integer>();
    /**
     * Set by markError and cleared by reset, which every new press calls, so the red color lasts
     * until the next drawing starts.
     */
    private boolean error;
    private OnCompleteListener listener;

    public interface OnCompleteListener
    {
        void onComplete(String password);
    }

    public LocusPassWordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnCompleteListener(OnCompleteListener listener)
    {
        this.listener = listener;
    }

    /**
     * A third of the shorter side, so the grid stays square and centerX and centerY center it
     * along the longer side. For 300x400 the cell is 100 and point 5 lies at (250, 200).
     */
    private float cellSize()
    {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point)
    {
        return (getWidth() - 3 * cellSize()) / 2 + (point % 3 + 0.5f) * cellSize();
    }

    private float centerY(int point)
    {
        return (getHeight() - 3 * cellSize()) / 2 + (point / 3 + 0.5f) * cellSize();
    }

    /** 触点所在的点，不在任何点上时为-1 */
    private int pointAt(float x, float y)
    {
        // A touch counts only within a third of a cell from a center, so touches in the gaps
        // select nothing. Centers are a whole cell apart, so these circles never overlap.
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++)
        {
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= radius)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                reset();
                // 按下的点也要记录，接着按移动处理
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                // Points already visited are skipped, so each appears once. Returning true on down
                // keeps the rest of the gesture coming to this view.
                if (point >= 0 && !touched.contains(point))
                {
                    touched.add(point);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touched.isEmpty() && listener != null)
                {
                    // A release with no point visited, or with no listener set, reports nothing;
                    // otherwise {0,1,2,5,8} is reported as 01258.
                    listener.onComplete(TextUtils.join("", touched));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Lines are drawn before circles so the circles paint over them; visited points use the
        // line color, which is red after markError.
        int touchedColor = error ? COLOR_ERROR : COLOR_TOUCHED;
        paint.setColor(touchedColor);
        for (int i = 1; i < touched.size(); i++)
        {
            int from = touched.get(i - 1), to = touched.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        for (int i = 0; i < 9; i++)
        {
            paint.setColor(touched.contains(i) ? touchedColor : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), cellSize() / 6, paint);
        }
    }

    public void reset()
    {
        touched.clear();
        error = false;
        invalidate();
    }

    public void markError()
    {
        error = true;
        invalidate();
    }

    public boolean verifyPassword(String password)
    {
        // With nothing stored, getString returns null, equals is false, and so is the result.
        return MD5.hexDigest(password).equals(getPrefs(getContext()).getString(KEY_PASSWORD, null));
    }

    public void resetPassWord(String digest, String dataParam)
    {
        // The digest is stored as given, so it must be the MD5 hex of the pattern for
        // verifyPassword to match it; commit writes synchronously.
        getPrefs(getContext()).edit().putString(KEY_PASSWORD, digest).putString("dataParam", dataParam).commit();
    }

    public static boolean isPasswordEmpty(Context context)
    {
        // A stored empty string counts as no password, the same as a missing key.
        return TextUtils.isEmpty(getPrefs(context).getString(KEY_PASSWORD, null));
    }

    public static void removePassWord(Context context)
    {
        // Clears the whole file, dataParam included.
        getPrefs(context).edit().clear().commit();
    }

    private static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
