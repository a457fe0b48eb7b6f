/*
 * Shows a short-duration toast of the given text, using the SDK manager's application context.
 */
package com.ly.core.utils;

import android.widget.Toast;

import com.ly.core.SdkManager;

public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(SdkManager.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
