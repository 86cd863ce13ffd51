/*
 * Each instance is one host with a fresh activity, engine and event list. create and call both
 * idle the main looper afterwards, so whatever the plug-in posted has run before they return, and
 * tests read events directly.
 */
package com.bradeza.flutter_qn_rtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the Flutter host's part under Robolectric: attaches the real plug-in through the Flutter
 * stand-in, then, as the Dart side, creates platform views, sends calls and keeps every event
 * that reaches it.
 */
public class FlutterHost {
    public final Activity activity = Robolectric.setupActivity(Activity.class);
    public final FlutterEngine engine = new FlutterEngine();
    /** Each event that reached Dart: channel, method and arguments. */
    public final List<String> events = new ArrayList<>();

    public FlutterHost() {
        // Every call the plug-in sends toward Dart is recorded as one string of channel, method
        // and arguments; tests match events against this form.
        engine.getDartExecutor().setDartSide((channel, call) -> events.add(channel + " " + call.method + " " + call.arguments));
        FlutterQnRtcPlugin plugin = new FlutterQnRtcPlugin();
        // The engine attachment comes before the activity attachment, as in Flutter's plug-in
        // lifecycle.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), engine));
        plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
    }

    public PlatformView create(String viewType, int id, Object params) {
        // The registry finds the factory registered for viewType and hands it the activity as
        // context.
        PlatformView view = engine.getPlatformViewRegistry().create(viewType, activity, id, params);
        idle();
        return view;
    }

    /** Sends a call and answers its reply: "success value", "error code message" or "notImplemented". */
    public String call(String channel, String method, Object arguments) {
        // Stays "no reply" if the plug-in has not answered by the time the looper is idle; any
        // answer rewrites the whole text.
        StringBuilder reply = new StringBuilder("no reply");
        engine.getDartExecutor().send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.replace(0, reply.length(), "success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.replace(0, reply.length(), "error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                reply.replace(0, reply.length(), "notImplemented");
            }
        });
        // Replies the plug-in posted to the main looper are delivered here, before the text is
        // read.
        idle();
        return reply.toString();
    }

    /** Runs what the plug-in posted to the main looper, as the host's UI thread would. */
    public static void idle() {
        // Delayed tasks not yet due stay queued until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
