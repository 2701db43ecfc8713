/*
 * The start, not a test: launches MainActivity under Robolectric from -Dlaunch (see Dart.intent),
 * sends each of -Dcalls ("method" or "method=argument", comma-separated) and prints its answer and
 * any activity it started, then delivers -Dthen through onNewIntent and prints what reaches Dart.
 */
package com.torlevia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Dart.intent(System.getProperty("launch", ""))).setup();
        MainActivity activity = controller.get();
        Dart dart = new Dart(activity);
        for (String call : System.getProperty("calls", "").split(",")) {
            if (!call.isEmpty()) {
                String[] parts = call.split("=", 2);
                System.out.println(parts[0] + " -> " + dart.call(parts[0], parts.length > 1 ? parts[1] : null));
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    System.out.println("  started " + started);
                }
            }
        }
        String then = System.getProperty("then");
        if (then != null) {
            controller.newIntent(Dart.intent(then));
            dart.pushed.forEach(pushed -> System.out.println("pushed " + pushed));
        }
    }
}
