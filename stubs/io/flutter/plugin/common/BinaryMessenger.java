// Stand-in for Flutter's engine messenger (the Flutter engine is not served): carries method calls
// between the Dart side and the app's channels, passing the values as they are (no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets (or with null, removes) the handler that answers the Dart side's calls on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to what the Dart side listens with on a channel. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
