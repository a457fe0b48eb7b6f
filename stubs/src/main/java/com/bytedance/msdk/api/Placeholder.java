// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: the placeholder views its ad stand-ins show.
package com.bytedance.msdk.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Placeholder {
    private Placeholder() {
    }

    /**
     * Paints frame in color with "AD placementId" in its middle.
     */
    public static void fill(FrameLayout frame, int color, String placementId) {
        frame.setBackgroundColor(color);
        TextView text = new TextView(frame.getContext());
        text.setText("AD " + placementId);
        text.setTextColor(Color.WHITE);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Adds a close button at the frame's top right.
     */
    public static void addCloseButton(FrameLayout frame, View.OnClickListener onClose) {
        Button close = new Button(frame.getContext());
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setOnClickListener(onClose);
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
