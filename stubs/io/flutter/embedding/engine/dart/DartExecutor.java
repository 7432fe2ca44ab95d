// Stand-in for Flutter's Dart executor (the Flutter engine is not served; no Dart runs here). It is
// the engine's messenger: it hands a call from the Dart side to the handler set on that channel and
// the handler's answer back, and a plugin's call to what the Dart side listens with on that channel,
// or answers it notImplemented.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DartExecutor implements BinaryMessenger {

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new LinkedHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new LinkedHashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.Result reply = callback == null ? NO_REPLY : callback;
        MethodChannel.MethodCallHandler listener = dartHandlers.get(channel);
        if (listener == null) {
            reply.notImplemented();
        } else {
            listener.onMethodCall(call, reply);
        }
    }

    /** The channels that have a handler on the platform side. */
    public Set<String> getChannels() {
        return platformHandlers.keySet();
    }

    /** The Dart side listens on a channel for what the plugins send. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler listener) {
        dartHandlers.put(channel, listener);
    }

    /** The Dart side calls a method on a channel; the answer comes to result. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
