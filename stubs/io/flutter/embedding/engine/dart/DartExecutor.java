// Stand-in for Flutter's Dart executor: routes the Dart side's calls to the handler set for their
// channel, and what the platform invokes back to the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BiConsumer<String, MethodCall> dartSide = (channel, call) -> { };

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        // Arguments reach the Dart side as the same Java objects. Flutter's executor encodes them
        // and sends them as bytes.
        dartSide.accept(channel, new MethodCall(method, arguments));
    }

    /** The Dart side: receives each method that the platform invokes on a channel. */
    public void setDartSide(BiConsumer<String, MethodCall> dartSide) {
        this.dartSide = dartSide;
    }

    /**
     * A call from the Dart side. Only the first reply reaches {@code reply}; an exception thrown by
     * the handler becomes an error reply; a channel with no handler answers not-implemented.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        // Later replies are dropped here. Flutter throws IllegalStateException when a reply has
        // already been submitted.
        MethodChannel.Result once = new MethodChannel.Result() {
            private boolean replied;

            private boolean first() {
                boolean first = !replied;
                replied = true;
                return first;
            }

            @Override
            public void success(Object result) {
                if (first()) reply.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (first()) reply.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                if (first()) reply.notImplemented();
            }
        };
        if (handler == null) {
            once.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, once);
        } catch (RuntimeException e) {
            // The message is the exception's string and there are no details. Flutter's channel
            // gives the exception's message and adds its stack trace.
            once.error("error", String.valueOf(e), null);
        }
    }
}
