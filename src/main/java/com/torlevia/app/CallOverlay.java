/*
 * Shows a simulated incoming call over other apps: a TYPE_APPLICATION_OVERLAY window with the
 * caller's number, removed when tapped. Needs the draw-over-other-apps permission.
 */
package com.torlevia.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public final class CallOverlay {
    /**
     * Single shared instance; the private constructor means CallReceiver and any other caller use
     * this one.
     */
    public static final CallOverlay INSTANCE = new CallOverlay();

    private CallOverlay() {
    }

    /**
     * Gives Settings.canDrawOverlays; show adds a TYPE_APPLICATION_OVERLAY window, so callers such
     * as CallReceiver check this first.
     */
    public boolean canShow(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public void show(Context context, String number) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        TextView view = new TextView(context);
        view.setText(number);
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 107, 82));
        view.setGravity(Gravity.CENTER);
        // The tapped view v is the one added below, so a tap removes it from the same
        // WindowManager and ends the overlay.
        view.setOnClickListener(v -> windowManager.removeView(v));
        // The window is full width and 300 pixels tall (LayoutParams sizes are pixels), drawn over
        // other apps, and FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath.
        windowManager.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 300,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.OPAQUE));
    }
}
