/*
 * Takes a simulated incoming call and shows it over other apps when the overlay permission is
 * granted; without it nothing is shown.
 */
package com.torlevia.app;

import android.content.Context;

public final class CallReceiver {
    public void handle(Context context, String number) {
        if (CallOverlay.INSTANCE.canShow(context)) {
            CallOverlay.INSTANCE.show(context, number);
        }
    }
}
