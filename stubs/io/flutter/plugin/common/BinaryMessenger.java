/*
 * Stand-in for Flutter's embedding: routes method calls by channel name, values as they are (no
 * codec). Android's handlers are set through MethodChannel; the Dart side's through onDart, and
 * callFromDart sends a call to Android's handler. A call with no handler on its side is dropped.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> android = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dart = new HashMap<>();

    void setAndroidHandler(String channel, MethodChannel.MethodCallHandler handler) {
        android.put(channel, handler);
    }

    void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dart.get(channel), call, result);
    }

    public void onDart(String channel, MethodChannel.MethodCallHandler handler) {
        dart.put(channel, handler);
    }

    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(android.get(channel), new MethodCall(method, arguments), result);
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        if (handler != null) {
            handler.onMethodCall(call, result);
        }
    }
}
