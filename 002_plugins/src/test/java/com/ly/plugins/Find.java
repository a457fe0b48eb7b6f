/*
 * Test helpers: a depth-first search for a view by class and optional label, a list that records
 * open-ad callbacks as strings, and readers for Robolectric's ShadowLog. id() is how tests recover
 * the request ids that the native core logs on the "lygame" tag.
 */
package com.ly.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ly.core.bridge.callback.OpenAdCallback;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: views by type and text, and what a tag's log lines say.
 */
final class Find {

    /** What an open told the game, in order: "open true", "closed false"... */
    static class Calls extends ArrayList<String> implements OpenAdCallback {
        @Override
        public void onOpenAdResult(boolean isSuccess) {
            add("open " + isSuccess);
        }

        @Override
        public void onAdClosed(boolean isReward) {
            add("closed " + isReward);
        }
    }

    static <T extends View> T view(View root, Class<T> type, String text) {
        // A non-null text casts the view to TextView, so it works only for TextView types such as
        // Button. The search is depth-first in child order, and the first match wins.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = view(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Button closeButton(View root) {
        return view(root, Button.class, "关闭");
    }

    static List<String> lines(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static int count(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each log line counts at most once, however often it contains the text.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** The id of the native core's last request logged as prefix + id, e.g. "loadAd video, id = 3". */
    static int id(String prefix) {
        int id = 0;
        // Every matching line overwrites id, so the last request wins, and 0 comes back when none
        // matched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lygame")) {
            if (item.msg.startsWith(prefix)) {
                // "loadNativeAd native, id = 5, count = 2" after its prefix is "5, count = 2";
                // splitting on "," and trimming leaves 5.
                id = Integer.parseInt(item.msg.substring(prefix.length()).split(",")[0].trim());
            }
        }
        return id;
    }
}
