/*
 * Plays a stream inside a Flutter platform view. Dart calls on the per-view channel start, pause,
 * stop or mute the wrapped PLVideoView. The player's prepared, info, completion, size-change and
 * error events go back through a QNPlayerListener bound to that same channel. The constructor
 * creates the view and channel before initPLVideoView runs, since setup configures the view and
 * hands the channel to the listener.
 */
package com.bradeza.flutter_qn_rtc.controller;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.pili.pldroid.player.widget.PLVideoView;
import com.bradeza.flutter_qn_rtc.listener.QNPlayerListener;
import com.bradeza.flutter_qn_rtc.widget.MediaController;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * Platform view that wraps a PLVideoView. Each instance gets its own channel named SIGN + "_" +
 * id, so view id 3 uses "plugins.bradeza.flutter/FPMergeView_3".
 */
public class FPMerge implements PlatformView, MethodChannel.MethodCallHandler {

    private static final String TAG = "FPMerge";
    public static final String SIGN = "plugins.bradeza.flutter/FPMergeView";

    private boolean mIsMuted = false;
    private String mStreamToken;
    private PLVideoView mVideoView;
    private final MethodChannel channel;

    /**
     * Static, so all FPMerge instances share one value and the most recently constructed one
     * overwrites it; the constructor's this.context assignment writes here.
     */
    public static Context context;

    FPMerge(Context context, BinaryMessenger messenger, int id) {

        this.mVideoView = new PLVideoView(context);
        this.channel = new MethodChannel(messenger, SIGN + "_" + id);
        this.channel.setMethodCallHandler(this);
        this.context = context;

        // Runs last because initPLVideoView reads the context just stored.
        initPLVideoView(channel);
    }

    @Override
    public View getView() {
        return mVideoView;
    }

    @Override
    public void dispose() {
        // Playback is paused and stopped before the handler is detached, so the view is already
        // halted when the channel stops routing calls here.
        mVideoView.pause();
        mVideoView.stopPlayback();
        channel.setMethodCallHandler(null);
    }

    private void initPLVideoView(MethodChannel channel) {
        mVideoView.setMediaController(new MediaController(this.context));
        mVideoView.setVolume(1, 1);

        QNPlayerListener qnPlayerListener = new QNPlayerListener(this.context, channel);
        mVideoView.setOnPreparedListener(qnPlayerListener);
        mVideoView.setOnInfoListener(qnPlayerListener);
        mVideoView.setOnCompletionListener(qnPlayerListener);
        mVideoView.setOnVideoSizeChangedListener(qnPlayerListener);
        mVideoView.setOnErrorListener(qnPlayerListener);
    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("start")) {
            // The "token" argument is passed unchanged to PLVideoView as its video path.
            mStreamToken = call.argument("token");
            startPlayer();
            result.success("startListenSuccess");
        } else if (call.method.equals("stop")) {
            mVideoView.pause();
            mVideoView.stopPlayback();
            result.success("stopListenSuccess");
        } else if (call.method.equals("pause")) {
            mVideoView.pause();
            result.success("pauseListenSuccess");
        } else if (call.method.equals("setMuted")) {
            onMutedChange(call.argument("muted"));
            // Replies with the resulting state as text, "true" or "false".
            result.success(String.valueOf(mIsMuted));
        } else {
            result.notImplemented();
        }
    }

    /**
     * Any value other than exactly "true" unmutes at volume 1,1, so "TRUE" or "yes" also unmute.
     * The muted argument must not be null because equals is called on it. The flag is only updated
     * while mVideoView is set.
     */
    public void onMutedChange(String muted) {
        if (mVideoView != null) {

            if (muted.equals("true")) {
                mVideoView.setVolume(0, 0);
                mIsMuted = true;
            } else {
                mVideoView.setVolume(1, 1);
                mIsMuted = false;
            }
        }
    }

    private void startPlayer() {
        mVideoView.setVideoPath(mStreamToken);
        mVideoView.start();
    }
}
