/*
 * Turns player callbacks into calls of the Flutter method "onQNPlayerListener" on the given
 * MethodChannel, one call per event. Every handler goes through invokeListener, which wraps a
 * notice type and an optional payload into one JSON string; events with two values first gather
 * them into a small map.
 */
package com.bradeza.flutter_qn_rtc.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.bradeza.flutter_qn_rtc.enums.PlayerCallBackNoticeEnum;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 七牛播放监听
 */
public class QNPlayerListener implements PLOnPreparedListener,
        PLOnInfoListener,
        PLOnCompletionListener,
        PLOnVideoSizeChangedListener,
        PLOnErrorListener {
    private static final String TAG = QNPlayerListener.class.getName();

    private static final String LISTENER_FUNC_NAME = "onQNPlayerListener";

    private MethodChannel channel;
    private Context context;

    public QNPlayerListener(Context context, MethodChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    /**
     * The payload is encoded to its own JSON string before it goes into the outer map, so Flutter
     * receives it doubly encoded; for example onVideoSizeChanged(1280, 720) sends type
     * VideoSizeChanged with params holding the string {"width":1280,"height":720}. A null payload
     * stays a JSON null.
     */
    private void invokeListener(PlayerCallBackNoticeEnum type, Object params) {
        // Capacity 2 with load factor 1 holds both entries without resizing.
        Map map = new HashMap(2, 1);
        map.put("type", type);

        map.put("params", params == null ? null : JSON.toJSONString(params));

        channel.invokeMethod(LISTENER_FUNC_NAME, JSON.toJSONString(map));
    }

    @Override
    public void onCompletion() {
        invokeListener(PlayerCallBackNoticeEnum.Completion, null);
    }

    @Override
    public boolean onError(int errorCode) {
        invokeListener(PlayerCallBackNoticeEnum.Error, errorCode);
        return false;
    }


    @Override
    public void onInfo(int what, int extra) {
        Map map = new HashMap(2, 1);
        map.put("what", what);
        map.put("extra", extra);
        invokeListener(PlayerCallBackNoticeEnum.Info, map);
    }

    @Override
    public void onPrepared(int preparedTime) {
        invokeListener(PlayerCallBackNoticeEnum.Prepared, preparedTime);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Map map = new HashMap(2, 1);
        map.put("width", width);
        map.put("height", height);
        invokeListener(PlayerCallBackNoticeEnum.VideoSizeChanged, map);
    }
}
