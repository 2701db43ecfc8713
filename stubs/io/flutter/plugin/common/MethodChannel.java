/* Stand-in for Flutter's embedding: a named channel on a BinaryMessenger. */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setAndroidHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result result) {
        messenger.sendToDart(name, new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Unlike Flutter's MethodChannel.Result, this stub has no error method.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
