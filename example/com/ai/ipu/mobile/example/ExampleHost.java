/*
 * Acts as a minimal plugin host activity. A plugin's request is remembered by its request code and
 * started as an ordinary activity, and the result that comes back is routed to that plugin.
 * Callbacks are printed, and the latest one is kept in answer for callers to read.
 */
package com.ai.ipu.mobile.example;

import android.app.Activity;
import android.content.Intent;

import com.ai.ipu.mobile.frame.IIpuMobile;
import com.ai.ipu.mobile.frame.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例宿主：扮演加载插件的应用，只做插件需要的事
 */
public class ExampleHost extends Activity implements IIpuMobile
{
    private final Map<Integer, Plugin> waiting = new HashMap<Integer, Plugin>();
    public String answer;

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode)
    {
        // A later request with the same code replaces the plugin stored for the earlier one.
        waiting.put(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Removing the entry means each code is delivered once, and results for codes no plugin
        // asked for are ignored.
        Plugin plugin = waiting.remove(requestCode);
        if (plugin != null)
        {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void callback(String result)
    {
        System.out.println("callback: " + result);
        answer = result;
    }
}
