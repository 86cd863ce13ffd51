// Stand-in for Flutter's binary messenger: what a method channel needs of it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Handlers here take decoded method calls by channel name. Flutter's messenger passes encoded
     * bytes to message handlers.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments);
}
