/*
 * Holds a keyboard button code and one Handler shared by all users.
 */
package com.ai.ipu.mobile.common.keyboard;

import android.os.Handler;

public class KeyboardConstants {

    public static final int KEYBOARD_BTN = 111;

    public static final Handler handler = new Handler();

}
