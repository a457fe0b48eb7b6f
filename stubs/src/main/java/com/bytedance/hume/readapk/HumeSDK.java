// Stand-in for the channel-reading SDK (com.bytedance.hume), see README: reads the channel from the installed APK's zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {
    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        String path = context == null ? null : context.getPackageCodePath();
        if (path == null) {
            return null;
        }
        try (ZipFile apk = new ZipFile(path)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? null : comment;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
