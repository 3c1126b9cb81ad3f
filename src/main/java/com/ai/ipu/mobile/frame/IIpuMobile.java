/*
 * What a plugin needs from its host: an activity, screen starts whose results come back to it, and
 * a sink for callbacks.
 */
package com.ai.ipu.mobile.frame;

import android.app.Activity;
import android.content.Intent;

import com.ai.ipu.mobile.frame.plugin.Plugin;

/**
 * 插件的宿主：提供Activity，替插件启动页面并把结果交回，接收插件的回调
 */
public interface IIpuMobile
{
    Activity getActivity();

    void startActivityForResult(Plugin plugin, Intent intent, int requestCode);

    void callback(String result);
}
