/*
 * Base for plugins. It captures the host's activity once at construction and sends screen starts
 * and callbacks through the host, which later delivers results to onActivityResult.
 */
package com.ai.ipu.mobile.frame.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ai.ipu.mobile.frame.IIpuMobile;

public abstract class Plugin
{
    protected final Activity context;
    private final IIpuMobile ipumobile;

    public Plugin(IIpuMobile ipumobile)
    {
        this.ipumobile = ipumobile;
        this.context = ipumobile.getActivity();
    }

    public void startActivityForResult(Intent intent, int requestCode)
    {
        ipumobile.startActivityForResult(this, intent, requestCode);
    }

    /**
     * Does nothing by default; plugins that start screens override it to receive their results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    }

    public void callback(String result)
    {
        ipumobile.callback(result);
    }
}
