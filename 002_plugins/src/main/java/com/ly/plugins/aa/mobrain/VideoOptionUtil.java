package com.ly.plugins.aa.mobrain;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video options shared by the video and feed ads: videos start muted.
 */
public class VideoOptionUtil {

    /**
     * A new option is built on each call, so loaders never share one instance.
     */
    public static TTVideoOption getTTVideoOption() {
        return new TTVideoOption.Builder()
            .setMuted(true)
            .build();
    }
}
