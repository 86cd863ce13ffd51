/*
 * Relays RTC engine events to Flutter as calls of "onQnRtcListener" on the MethodChannel, each
 * carrying a JSON object with a notice type and params. Local publish, remote joins and leaves,
 * and remote publish and unpublish callbacks first hand the event to the shared FPQnRtc, then
 * queue the Flutter notification. Notifications are posted to the main looper, so they run later
 * on the main thread in the order they were posted. Statistics reports are filtered to the current
 * user, and several engine callbacks do nothing.
 */
package com.bradeza.flutter_qn_rtc.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.bradeza.flutter_qn_rtc.controller.FPQnRtc;
import com.bradeza.flutter_qn_rtc.enums.RtcCallBackNoticeEnum;
import com.bradeza.flutter_qn_rtc.model.RemoteUser;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 七牛RTC回调
 */
public class QNRTCEngineListener implements QNRTCEngineEventListener {
    private static final String TAG = QNRTCEngineEventListener.class.getName();

    private static final String LISTENER_FUNC_NAME = "onQnRtcListener";

    private MethodChannel channel;
    private Context context;
    private FPQnRtc fpQnRTC;

    public QNRTCEngineListener(Context context, MethodChannel channel, FPQnRtc fpQnRTC) {
        this.context = context;
        this.channel = channel;
        this.fpQnRTC = fpQnRTC;
    }

    /**
     * Each call creates a Handler on the main looper, and the map is built and sent inside the
     * posted Runnable, so channel.invokeMethod always runs on the Android main thread. Unlike the
     * player listener, params go in as they are, so only onError passes pre-encoded JSON.
     */
    private void invokeListener(RtcCallBackNoticeEnum type,
                                Object params) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap(2, 1);
                map.put("type", type);
                map.put("params", params);
                channel.invokeMethod(LISTENER_FUNC_NAME, JSON.toJSONString(map));
            }
        });
    }

    private Map makeRemoteUserData(String remoteUserId,
                                   String remoteUserData) {
        Map map = new HashMap();
        map.put("remoteUserId", remoteUserId);
        map.put("remoteUserData", remoteUserData);

        return map;
    }

    @Override
    public void onRoomStateChanged(QNRoomState qnRoomState) {
        // Flutter gets the room state as the enum's toString text.
        invokeListener(RtcCallBackNoticeEnum.RoomState,
                qnRoomState.toString());
    }

    @Override
    public void onLocalPublished(List<QNTrackInfo> list) {
        // FPQnRtc receives the published track list; Flutter gets only the fixed text
        // "localPublishSuccess", not the tracks.
        fpQnRTC.onLocalPublishCallBack(list);
        invokeListener(RtcCallBackNoticeEnum.LocalPublish,
                "localPublishSuccess");
    }

    @Override
    public void onCreateMergeJobSuccess(String mergeId) {
        // The merge id is not forwarded; Flutter only learns that creation succeeded.
        invokeListener(RtcCallBackNoticeEnum.Merge,
                "Success");
    }

    @Override
    public void onRemoteUserJoined(String remoteUserId, String remoteUserData) {
        fpQnRTC.onRemoteUserJoinedCallBack(remoteUserId,remoteUserData);
        // Flutter receives only the user data string; the remote user id goes only to FPQnRtc.
        invokeListener(RtcCallBackNoticeEnum.RemoteUserJoined,
                remoteUserData);
    }

    @Override
    public void onRemoteUserLeft(String remoteUserId) {
        // 先取出用户，回调后用其 userData 通知
        RemoteUser remoteUser = fpQnRTC.getRemoteUserByUserId(remoteUserId);
        fpQnRTC.onRemoteUserLeftCallBack(remoteUserId);
        invokeListener(RtcCallBackNoticeEnum.RemoteUserLeft,
                remoteUser.getUserData());
    }

    @Override
    public void onRemotePublished(String remoteUserId,
                                  List<QNTrackInfo> list) {
        fpQnRTC.onTracksPublishedCallBack(remoteUserId,list);
        // Tracks go to FPQnRtc, while Flutter receives only the publishing user's id; the
        // unpublish case below works the same way.
        invokeListener(RtcCallBackNoticeEnum.RemoteUserPublished,
                remoteUserId);
    }

    @Override
    public void onRemoteUnpublished(String remoteUserId,
                                    List<QNTrackInfo> list) {
        fpQnRTC.onTracksUnPublishedCallBack(remoteUserId,list);
        invokeListener(RtcCallBackNoticeEnum.RemoteUserUnPublished,
                remoteUserId);
    }

    @Override
    public void onRemoteUserMuted(String remoteUserId, List<QNTrackInfo> list) {
        // Muted and subscribed events pass the user id straight to Flutter without touching
        // FPQnRtc, and the track list is dropped.
        invokeListener(RtcCallBackNoticeEnum.RemoteUserMuted,
                remoteUserId);
    }

    @Override
    public void onSubscribed(String remoteUserId, List<QNTrackInfo> list) {
        invokeListener(RtcCallBackNoticeEnum.Subscribed,
                remoteUserId);
    }

    @Override
    public void onKickedOut(String userId) {
        invokeListener(RtcCallBackNoticeEnum.KickedOut,
                userId);
    }

    @Override
    public void onStatisticsUpdated(QNStatisticsReport report) {
        // Reports for another user are ignored; a report whose userId is null goes on, because the
        // null check short-circuits before the comparison.
        if (report.userId != null && !report.userId.equals(fpQnRTC.getCurUserId())) {
            return;
        }
        if (QNTrackKind.AUDIO.equals(report.trackKind)) {
            String audioStats = "音频码率:" + report.audioBitrate / 1000 + "kbps \n" +
                    "音频丢包率:" + report.audioPacketLostRate;

        } else if (QNTrackKind.VIDEO.equals(report.trackKind)) {
            String videoStats = "视频码率:" + report.videoBitrate / 1000 + "kbps \n" +
                    "视频丢包率:" + report.videoPacketLostRate + " \n" +
                    "视频的宽:" + report.width + " \n" +
                    "视频的高:" + report.height + " \n" +
                    "视频的帧率:" + report.frameRate;
        }
    }

    @Override
    public void onRemoteStatisticsUpdated(List<QNStatisticsReport> reports) {

    }

    @Override
    public void onError(int code, final String description) {
        // The code and description are encoded to a JSON string here, so Error params reach
        // Flutter as a JSON string nested in the outer JSON; for example code 10001 yields params
        // holding {"errorCode":10001,"description":...}.
        Map map = new HashMap();
        map.put("errorCode", code);
        map.put("description", description);
        // 所有错误码都通知 Flutter 端
        switch (code) {
            case 20103:
            case 10001:
            case 10002:
                invokeListener(RtcCallBackNoticeEnum.Error,
                        JSON.toJSONString(map));
                break;
            case 20111:
            case 10004:
                invokeListener(RtcCallBackNoticeEnum.Error,
                        JSON.toJSONString(map));
                break;
            case 20500:
                invokeListener(RtcCallBackNoticeEnum.Error,
                        JSON.toJSONString(map));
                break;
            default:
                invokeListener(RtcCallBackNoticeEnum.Error,
                        JSON.toJSONString(map));
                break;
        }
    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

    }

    @Override
    public void onMessageReceived(QNCustomMessage qnCustomMessage) {

    }

    @Override
    public void onRoomLeft() {
        // The current user id is read from FPQnRtc when this callback runs, not when the posted
        // Runnable executes.
        invokeListener(RtcCallBackNoticeEnum.RoomLeft,
                fpQnRTC.getCurUserId());
    }
}
