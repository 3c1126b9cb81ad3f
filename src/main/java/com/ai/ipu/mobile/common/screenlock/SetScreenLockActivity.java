/*
 * Records a new gesture pattern, first requiring the current one when a pattern is already stored.
 * Three fields drive onComplete: isValidate turns true once the old pattern is verified,
 * isFirstTime separates the first drawing from its confirmation, and firstPassword holds the first
 * drawing until the two match. On a match, the MD5 hex digest of the pattern is saved with
 * dataParam and SCREEN_LOCK is returned. The reset button restarts the two-step entry.
 */
package com.ai.ipu.mobile.common.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ipu.basic.cipher.MD5;
import com.ai.ipu.mobile.R;
import com.ai.ipu.mobile.common.screenlock.view.LocusPassWordView;

public class SetScreenLockActivity extends Activity implements LocusPassWordView.OnCompleteListener, View.OnClickListener
{
    private TextView notifyView;
    private LocusPassWordView lockView;
    private Button resetBtn;
    /**
     * True until a first drawing is captured; the reset button sets it back.
     */
    private boolean isFirstTime = true;
    /**
     * Set only by a successful check of the existing pattern; it lets the entry branch run while a
     * pattern is still stored.
     */
    private boolean isValidate = false;
    private String firstPassword = null;
    public static final int SCREEN_LOCK = 101;
    String dataParam = "";
    private static final String TAG = "SetScreenLockActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        else
        {
            this.setTheme(android.R.style.Theme_Light);
        }

        setContentView(R.layout.screenlock_reset_lock_layout);
        notifyView = findViewById(R.id.notify);
        lockView = findViewById(R.id.lock_view);
        resetBtn = findViewById(R.id.reset_btn);
        lockView.setOnCompleteListener(this);
        resetBtn.setOnClickListener(this);

        // 判断存不存在锁屏密码
        if (LocusPassWordView.isPasswordEmpty(this.getApplicationContext()))
        {
            // 设置提示文字
            notifyView.setText("绘制解锁图案！");
        }
        else
        {
            notifyView.setText("请输入您设置的手势密码");
        }

        // 获取传递过来的dataParam标志
        Intent intent = getIntent();
        // Null when the launcher sends no such extra; GestureLock sends none, so null is then
        // passed to resetPassWord and put in the result.
        dataParam = intent.getStringExtra("dataParam");
    }

    @Override
    public void onComplete(String password)
    {
        // The store is read on every drawing, so when no pattern exists the verification branch is
        // skipped entirely.
        if (LocusPassWordView.isPasswordEmpty(this.getApplicationContext()) || isValidate)
        {
            if (isFirstTime)
            {
                firstPassword = password;
                lockView.reset();
                notifyView.setText("再次绘制解锁图案！");
                resetBtn.setVisibility(View.VISIBLE);
                isFirstTime = false;
            }
            else
            {
                // A mismatch keeps firstPassword, so each later drawing is compared with that same
                // first one until the reset button clears it.
                if (firstPassword.equals(password))
                {
                    try
                    {
                        // 1 设置手势密码
                        lockView.resetPassWord(MD5.hexDigest(firstPassword), dataParam);
            
                        // 2 回到原来页面
                        Intent rslt = new Intent();
                        rslt.putExtra("dataParam", dataParam);
                        this.setResult(SCREEN_LOCK, rslt);
                        finish();
                    }
                    catch (Exception e)
                    {
                        // On failure nothing is returned and the screen stays open.
                        Log.w(TAG, e.getMessage(), e);
                    }

                }
                else
                {
                    notifyView.setText("与上次绘制不一致，请重新绘制！");

                    lockView.markError();
                }
            }
        }
        else
        {
            boolean checkStatus = lockView.verifyPassword(password);
            if (checkStatus)
            {
                notifyView.setText("绘制解锁图案！");
                // Clears the verified drawing from the view; isFirstTime is still true, so the
                // next drawing becomes the first of the new pattern.
                lockView.reset();
                isValidate = true;
            }
            else
            {// 密码错误
                isValidate = false;
                Toast.makeText(SetScreenLockActivity.this, "解锁图案错误，请重新输入！", Toast.LENGTH_SHORT).show();
                lockView.markError();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.reset_btn)
        {
            isFirstTime = true;
            notifyView.setText("绘制解锁图案！");
            resetBtn.setVisibility(View.INVISIBLE);
            firstPassword = null;
        }
    }
}
