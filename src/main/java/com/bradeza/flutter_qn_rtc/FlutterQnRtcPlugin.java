/*
 * Connects the Flutter side to native video code. On engine attach it opens the "flutter_qn_rtc"
 * method channel, stores the application context and registers three platform view factories keyed
 * by view type strings. On activity attach it stores the activity. The channel itself only answers
 * a version query, while playback control travels over the per-view channels the factories create.
 */
package com.bradeza.flutter_qn_rtc;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bradeza.flutter_qn_rtc.controller.FPMerge;
import com.bradeza.flutter_qn_rtc.controller.FPMergeFactory;
import com.bradeza.flutter_qn_rtc.controller.FPQnRtcFactory;
import com.bradeza.flutter_qn_rtc.view.QNPlayerView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Registers the flutter_qn_rtc method channel and three platform view factories. The static context
 * and activity fields hold the last attached values and are never cleared here.
 */
public class FlutterQnRtcPlugin implements ActivityAware, FlutterPlugin, MethodChannel.MethodCallHandler {
  public static Context context;
  public static Activity activity;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // Stored before the factories are registered because the QNPlayerView registration below
    // receives this same context as a constructor argument.
    context = flutterPluginBinding.getApplicationContext();
    final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_qn_rtc");
    channel.setMethodCallHandler(this);
    flutterPluginBinding.getPlatformViewRegistry()
            .registerViewFactory("plugins.bradeza.flutter/FPQnRtcView", new FPQnRtcFactory(flutterPluginBinding.getBinaryMessenger()));

    flutterPluginBinding.getPlatformViewRegistry()
            .registerViewFactory("plugins.bradeza.flutter/QNPlayerView",new QNPlayerView(flutterPluginBinding.getBinaryMessenger(),context));

    // Unlike the other two registrations, this view type string comes from FPMerge.SIGN, which
    // FPMerge also uses as the prefix of each view's own channel name, so the two stay in step.
    flutterPluginBinding.getPlatformViewRegistry()
            .registerViewFactory(FPMerge.SIGN, new FPMergeFactory(flutterPluginBinding.getBinaryMessenger()));
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    Log.d("FlutterQiniuRtcPlugin", ":onDetachedFromActivityForConfigChanges");
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    Log.d("FlutterQiniuRtcPlugin", ":onReattachedToActivityForConfigChanges");
  }

  @Override
  public void onDetachedFromActivity() {
    Log.d("FlutterQiniuRtcPlugin", ":onDetachedFromActivity");
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Only this method is handled: on a device running Android 13 the reply is "Android 13", and
    // any other method name gets notImplemented.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }
}
