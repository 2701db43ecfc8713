/* Plays the Dart side of "com.torlevia.app/share" through the Flutter stand-in, for the tests and Start. */
package com.torlevia.app;

import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the Dart side of the channel; as a MethodChannel.Result it receives Android's answer to
 * each call it makes.
 */
final class Dart implements MethodChannel.Result {
    static final String CHANNEL = "com.torlevia.app/share";
    /**
     * One "method arguments" string per call Android invokes on the channel, in arrival order,
     * e.g. "onText later".
     */
    final List<String> pushed = new ArrayList<>();
    private final BinaryMessenger messenger;
    private Object answer;

    Dart(FlutterActivity activity) {
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // This handler never completes its result, so Android's invokeMethod callbacks get no
        // reply.
        messenger.onDart(CHANNEL, (call, result) -> pushed.add(call.method + " " + call.arguments));
    }

    /** Builds an intent from "SEND text", "PROCESS_TEXT text" or "VIEW url"; anything else is MAIN. */
    static Intent intent(String spec) {
        // Limit 2 keeps spaces in the value: "SEND shared words" gives "SEND" and "shared words";
        // "" gives one empty part, so value is "" and the intent is MAIN.
        String[] parts = spec.split(" ", 2);
        String value = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "SEND":
                return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, value);
            case "PROCESS_TEXT":
                return new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, value);
            case "VIEW":
                return new Intent(Intent.ACTION_VIEW, Uri.parse(value));
            default:
                return new Intent(Intent.ACTION_MAIN);
        }
    }

    Object call(String method, Object arguments) {
        // Reset before each call, since the stub messenger drops calls with no Android handler and
        // a handler may never reply; either way "no answer" comes back instead of the previous
        // call's answer.
        answer = "no answer";
        messenger.callFromDart(CHANNEL, method, arguments, this);
        return answer;
    }

    @Override
    public void success(Object result) {
        answer = result;
    }

    @Override
    public void notImplemented() {
        // Turned into a string so tests can compare it with assertEquals like any other answer.
        answer = "notImplemented";
    }
}
