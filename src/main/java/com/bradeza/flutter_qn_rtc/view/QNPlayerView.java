/*
 * Exposes a Qiniu PLVideoView to Flutter as an embedded native view and drives it over a per-view
 * method channel. The class plays two roles: the instance built with a messenger acts as the
 * factory, and each create call builds a second instance through the private constructor that owns
 * one player and one channel. init must run before getView, onMethodCall or dispose, since the
 * player and channel fields stay null until then. Dart calls are dispatched by name to player
 * operations, with mute handled here by remembering the last requested volumes.
 */
package com.bradeza.flutter_qn_rtc.view;

import android.content.Context;
import android.view.View;

import com.pili.pldroid.player.widget.PLVideoView;
import com.bradeza.flutter_qn_rtc.listener.QNPlayerListener;
import com.bradeza.flutter_qn_rtc.util.CommonUtil;
import com.bradeza.flutter_qn_rtc.widget.MediaController;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * On the factory instance view and methodChannel stay null, while on created instances messenger
 * stays null, so each field is only meaningful in one role.
 */
public class QNPlayerView extends PlatformViewFactory implements PlatformView, MethodChannel.MethodCallHandler {
    private static final String TAG = QNPlayerView.class.getName();
    public static final String SIGN = "plugins.bradeza.flutter/QNPlayerView";
    private PLVideoView view;
    /**
     * Last volumes requested from Dart, starting at full level; muting leaves them unchanged so
     * unmuting can reapply them.
     */
    Double leftVolume = 1.0;
    Double rightVolume = 1.0;

    /**
     * Flipped only by onToggleMuted and read by setVolume and onGetMuted.
     */
    private boolean mIsPlayerMuted = false;
    /**
     * Set only by the public constructor; create reads it, so create works only on the factory
     * instance.
     */
    private BinaryMessenger messenger;
    private MethodChannel methodChannel;
    private Context context;

    /**
     * Used by create for per-view instances, which never need the messenger.
     */
    private QNPlayerView(Context context) {
        super(StandardMessageCodec.INSTANCE);
        this.context = context;
    }

    public QNPlayerView(BinaryMessenger messenger, Context context) {
        super(StandardMessageCodec.INSTANCE);
        this.context = context;
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object params) {
        Map<String, Object> args = (Map<String, Object>) params;
        // A fresh instance per id keeps player, channel and mute state separate between views.
        final QNPlayerView view = new QNPlayerView(context);

        // Each platform view gets its own channel, e.g. id 3 gives
        // "plugins.bradeza.flutter/QNPlayerView_3", so the Dart side must open the same name.
        MethodChannel methodChannel = new MethodChannel(this.messenger, SIGN + "_" + id);
        // The handler is attached before init, but Dart can only call once create returns, so view
        // is set by then.
        methodChannel.setMethodCallHandler(view);
        // 初始化
        view.init(args, methodChannel);
        return view;
    }

    @Override
    public View getView() {
        // Returns the player built in init.
        return view;
    }

    @Override
    public void dispose() {
        // Stops the player, then detaches the handler so later Dart calls no longer reach this
        // disposed view.
        view.stopPlayback();
        methodChannel.setMethodCallHandler(null);
    }

    private void init(Map<String, Object> params, MethodChannel methodChannel) {
        // Kept so dispose can detach the same channel that create registered.
        this.methodChannel = methodChannel;
        view = new PLVideoView(context);
        // 设置播放控制器
        MediaController mediaController = new MediaController(this.context);
        view.setMediaController(mediaController);
        // 设置画面比例
        view.setDisplayAspectRatio(2);

        // One listener object receives all five player callbacks and is handed the same channel
        // Dart calls in on.
        QNPlayerListener listener = new QNPlayerListener(context, methodChannel);
        view.setOnPreparedListener(listener);
        view.setOnInfoListener(listener);
        view.setOnCompletionListener(listener);
        view.setOnVideoSizeChangedListener(listener);
        view.setOnErrorListener(listener);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Names not listed here answer notImplemented, so the Dart side must use these exact
        // strings.
        switch (call.method) {
            case "setVideoPath":
                setVideoPath(call, result);
                break;
            case "setDisplayAspectRatio":
                setDisplayAspectRatio(call, result);
                break;
            case "setVolume":
                setVolume(call, result);
                break;
            case "start":
                start(call, result);
                break;
            case "pause":
                pause(call, result);
                break;
            case "release":
                release(call, result);
                break;
            case "stopPlayback":
                stopPlayback(call, result);
                break;
            case "toggleMuted":
                onToggleMuted(call, result);
                break;
            case "getMuted":
                onGetMuted(call, result);
                break;
            case "getRtmpVideoTimestamp":
                getRtmpVideoTimestamp(call, result);
                break;
            case "getRtmpAudioTimestamp":
                getRtmpAudioTimestamp(call, result);
                break;
            case "setBufferingEnabled":
                setBufferingEnabled(call, result);
                break;
            case "getHttpBufferSize":
                getHttpBufferSize(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 设置播放地址
     * @param call
     * @param result
     */
    private void setVideoPath(MethodCall call, MethodChannel.Result result) {
        String path = (String) CommonUtil.getParam(call, result, "url");
        view.setVideoPath(path);
        result.success(null);
    }

    /**
     * 设置画面比例
     * @param call
     * @param result
     */
    private void setDisplayAspectRatio(MethodCall call, MethodChannel.Result result) {
        // The argument arrives boxed, and the cast requires an Integer, so a non-integer mode
        // would throw.
        int ratio = (int) CommonUtil.getParam(call, result, "mode");
        view.setDisplayAspectRatio(ratio);
        result.success(null);
    }

    /**
     * 设置播放音量
     * @param call
     * @param result
     */
    private void setVolume(MethodCall call, MethodChannel.Result result) {
        // The codec delivers Dart doubles as Double; a Dart int such as 1 would arrive as Integer
        // and fail this cast.
        Double leftVolume = (Double) CommonUtil.getParam(call, result, "leftVolume");
        Double rightVolume = (Double) CommonUtil.getParam(call, result, "rightVolume");
        // Stored before applying so a later unmute in onToggleMuted restores these values; while
        // muted they are only stored.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (!mIsPlayerMuted) {
            // The player takes floats, so each stored Double is narrowed here.
            view.setVolume(leftVolume.floatValue(), rightVolume.floatValue());
        }
        result.success(null);
    }

    /**
     * 开始播放
     * @param call
     * @param result
     */
    private void start(MethodCall call, MethodChannel.Result result) {
        view.start();
        result.success(null);
    }

    /**
     * 暂停播放
     * @param call
     * @param result
     */
    private void pause(MethodCall call, MethodChannel.Result result) {
        view.pause();
        result.success(null);
    }

    /**
     * Does the same as stopPlayback; the player object is kept and still answers later calls.
     */
    private void release(MethodCall call, MethodChannel.Result result) {
        view.stopPlayback();
        result.success(null);
    }

    /**
     * 停止播放
     * @param call
     * @param result
     */
    private void stopPlayback(MethodCall call, MethodChannel.Result result) {
        view.stopPlayback();
        result.success(null);
    }

    private void onToggleMuted(MethodCall call, MethodChannel.Result result) {
        if (view != null) {
            // Example: with stored volumes 0.5 and 0.5, one toggle sets 0 and 0, and a second
            // restores 0.5 and 0.5.
            mIsPlayerMuted = !mIsPlayerMuted;
            if (mIsPlayerMuted) {
                view.setVolume(0, 0);
            } else {
                view.setVolume(leftVolume.floatValue(), rightVolume.floatValue());
            }
        }else{
            // The failure is reported as a success carrying a message, not as an error, so Dart
            // must check the returned value.
            result.success("设置静音失败，未开启播放器");
            return;
        }
        result.success(null);
    }

    private void onGetMuted(MethodCall call, MethodChannel.Result result) {
        // Sent as a boolean and reflects only toggles made through this channel.
        result.success(mIsPlayerMuted);
    }

    private void getRtmpVideoTimestamp(MethodCall call, MethodChannel.Result result) {
        // Passed through as the player returns it; the Dart side gets whatever number type the
        // codec maps it to.
        result.success(view.getRtmpVideoTimestamp());
    }

    private void getRtmpAudioTimestamp(MethodCall call, MethodChannel.Result result) {
        result.success(view.getRtmpAudioTimestamp());
    }

    private void setBufferingEnabled(MethodCall call, MethodChannel.Result result) {
        // Requires a boolean argument; any other type fails the cast.
        boolean enabled = (boolean) CommonUtil.getParam(call, result, "enabled");
        view.setBufferingEnabled(enabled);
        result.success(null);
    }

    private void getHttpBufferSize(MethodCall call, MethodChannel.Result result) {
        // The player's value is forwarded unchanged.
        result.success(view.getHttpBufferSize());
    }
}
