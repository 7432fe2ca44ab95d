/*
 * Lets tests act as the Dart side of an engine. call sends a method call into a channel's platform
 * handler and returns an Answer recording which result callback fired. listen installs a Dart-side
 * handler that collects what plugins send out on a channel.
 */
package com.belribex.ouo;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side on the engine stand-in: calls a channel and keeps the answer. */
public final class DartSide {

    private DartSide() {
    }

    /**
     * Only the last callback counts: kind names it, and value holds the success result or the
     * error code and message joined by ": ".
     */
    public static final class Answer implements MethodChannel.Result {
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            // value is left as it was, null for a fresh Answer, so toString then prints only the
            // kind.
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return kind + (value == null ? "" : " " + value);
        }
    }

    public static Answer call(FlutterEngine engine, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        engine.getDartExecutor().callFromDart(channel, method, arguments, answer);
        return answer;
    }

    /** What the plugins send to the Dart side on a channel; each is answered with success. */
    public static List<MethodCall> listen(FlutterEngine engine, String channel) {
        final List<MethodCall> received = new ArrayList<>();
        engine.getDartExecutor().setDartHandler(channel, (call, result) -> {
            received.add(call);
            result.success(null);
        });
        return received;
    }
}
