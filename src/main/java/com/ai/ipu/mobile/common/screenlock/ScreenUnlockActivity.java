/*
 * Checks a drawn gesture against the stored pattern and reports the outcome to the screen that
 * started it. LocusPassWordView calls onComplete after each drawing. A match returns SCREEN_UNLOCK
 * with the saved dataParam, and a mismatch flags the view and waits for another try. The forget
 * button instead returns SCREEN_UNLOCK_FORGET, carrying the forgetPageAction extra received at
 * launch.
 */
package com.ai.ipu.mobile.common.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ai.ipu.mobile.R;
import com.ai.ipu.mobile.common.screenlock.view.LocusPassWordView;

public class ScreenUnlockActivity extends Activity implements LocusPassWordView.OnCompleteListener, View.OnClickListener
{
    private LocusPassWordView lockView;
    private Button forgetBtn;

    public static final int SCREEN_UNLOCK = 201;
    public static final int SCREEN_UNLOCK_FORGET = 202;
    private String forgetPageAction;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView inflates the layout; API 14 and later
        // get the Holo variant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        else
        {
            this.setTheme(android.R.style.Theme_Light);
        }

        // 判断存不存在锁屏密码
        if (LocusPassWordView.isPasswordEmpty(this.getApplicationContext()))
        {
            // finish() only schedules closing, so the layout below is still set up. No result is
            // set, so the caller receives the cancelled code.
            this.finish();
        }

        setContentView(R.layout.screenlock_login_layout2);

        lockView = findViewById(R.id.lock_view);
        forgetBtn = findViewById(R.id.forget_btn);
        lockView.setOnCompleteListener(this);
        forgetBtn.setOnClickListener(this);

        // 获取传递过来的forgetPageAction
        Intent intent = getIntent();
        // Null when the launcher passes no such extra, as GestureLock's validate call does; it is
        // then returned as null.
        forgetPageAction = intent.getStringExtra("forgetPageAction");
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.forget_btn)
        {
            Intent result = new Intent();
            result.putExtra("forgetPageAction", forgetPageAction);
            this.setResult(SCREEN_UNLOCK_FORGET, result);
            finish();
        }
    }

    @Override
    public void onComplete(String password)
    {
        boolean checkStatus = lockView.verifyPassword(password);
        if (checkStatus)
        {
            // 回到原来页面
            SharedPreferences settings = getSharedPreferences("LocusPassword", MODE_PRIVATE);
            // Falls back to an empty string when nothing is stored under this key.
            String dataParam = settings.getString("dataParam", "");
            Intent rslt = new Intent();
            rslt.putExtra("dataParam", dataParam);
            this.setResult(SCREEN_UNLOCK, rslt);
            finish();
        }
        else
        {// 密码错误
            Toast.makeText(ScreenUnlockActivity.this, "解锁图案错误，请重新输入！", Toast.LENGTH_SHORT).show();
            // The activity stays open, so the user can retry any number of times.
            lockView.markError();
        }
    }
}
