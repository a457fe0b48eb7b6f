package com.ly.core.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the app and device information that SdkManager.showAppInfo gathers.
 */
public class AppInfoDialog extends AlertDialog {

    public AppInfoDialog(Context context, String info) {
        super(context);
        setTitle("AppInfo");
        setMessage(info);
        // The single button only dismisses the dialog; nothing else is done with the info.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dialog.dismiss());
    }
}
