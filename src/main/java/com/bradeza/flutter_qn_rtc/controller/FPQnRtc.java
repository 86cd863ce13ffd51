/*
 * Connects a Flutter platform view to a QNRTC engine that publishes one local audio track and can
 * merge room tracks into a single stream. Each view gets its own method channel; onMethodCall
 * routes every call by name to a handler that reads the arguments, acts on mEngine and replies
 * through the call's Result. The expected order is initQnRtc (creates the engine, the remote user
 * list and the local track list), then joinRoom, then localPublish. The engine listener reports
 * room events back through the public *CallBack methods at the end, which fill the remote user
 * list that the merge and user-data calls read.
 */
package com.bradeza.flutter_qn_rtc.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;
import com.bradeza.flutter_qn_rtc.listener.QNRTCEngineListener;
import com.bradeza.flutter_qn_rtc.model.RemoteTrack;
import com.bradeza.flutter_qn_rtc.model.RemoteUser;
import com.bradeza.flutter_qn_rtc.model.RemoteUserList;
import com.bradeza.flutter_qn_rtc.utils.Config;
import com.bradeza.flutter_qn_rtc.utils.SplitUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as a PlatformView so Flutter can embed backView, and as the MethodCallHandler for this
 * view's own channel.
 */
public class FPQnRtc implements PlatformView, MethodCallHandler {
    private static final String TAG = "FPQnRtc";
    /**
     * Joined with the view id to form the channel name; for id 3 the channel is
     * "plugins.bradeza.flutter/FPQnRtcView_3", so several views never share a channel.
     */
    public static final String SIGN = "plugins.bradeza.flutter/FPQnRtcView";

    private final View backView;
    private final MethodChannel channel;
    private BinaryMessenger messenger;
    private QNRTCEngineListener mListener;
    /**
     * Result of the most recent call that stored it; returnString2Flutter and returnMap2Flutter
     * reply through it and do nothing while it is null.
     */
    private Result mResult;

    /**
     * Static, so it is shared by all instances, and each new view's constructor overwrites it with
     * its own context.
     */
    private static Context context;
    /**
     * Set by resetMergeStream once layouts are submitted and cleared by onStopMerge; stopMerge
     * only acts while it is true.
     */
    private boolean mIsMergeStream = false;

    // 直播质量参数
    public static final int STREAMING_WIDTH = 480;
    /**
     * Size of the merged output canvas, which SplitUtils.split divides among the remote video
     * tracks.
     */
    public static final int STREAMING_HEIGHT = 848;

    private QNRTCEngine mEngine;
    private QNTrackInfo mLocalAudioTrack;
    private List<QNTrackInfo> mLocalTrackList;
    /**
     * Tracks the engine reports after a local publish, stored by onLocalPublishCallBack;
     * localMerge fails until this is set.
     */
    private List<QNTrackInfo> mLocalTrackListResult;


    private String mUserId, mRoomId, mRoomToken, mUserData;
    private int mCaptureMode;
    /**
     * Mirrors the last muted value applied to the local audio track: true after the track was set
     * muted.
     */
    private boolean mMicEnabled = false;
    /**
     * Mirrors the last value passed to muteRemoteAudio; because it starts true, the first
     * toggleMuted passes false.
     */
    private boolean mSpeakerEnabled = true;

    private RemoteUserList mRemoteUserList;

    /**
     * The listener receives this channel and this instance, which is how engine events reach the
     * callback methods below.
     */
    public FPQnRtc(Context context, BinaryMessenger msg, int id) {
        backView = new View(context);
        backView.setBackgroundColor(Color.WHITE);
        channel = new MethodChannel(msg, SIGN + "_" + id);
        channel.setMethodCallHandler(this);
        this.context = context;
        this.messenger = msg;
        mListener = new QNRTCEngineListener(context, channel, this);
    }

    @Override
    public View getView() {
        return backView;
    }

    @Override
    public void dispose() {
        // Destroys the engine if one exists and clears the reference, so later calls see that no
        // engine is present.
        Log.v(getClass().toString(), "dispose");
        if (mEngine != null) {
            Log.v(getClass().toString(), "dispose-leaveRoom");
            mEngine.destroy();
            Log.v(getClass().toString(), "dispose-leaveRoom-success");
            mEngine = null;
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Method names must match exactly, including the spellings "destory" and "localunPublish";
        // any other name gets notImplemented.
        switch (methodCall.method) {
            case "initQnRtc":
                onQnRtcInit(methodCall, result);
                break;

            case "joinRoom":
                onJoinRoom(methodCall, result);
                break;

            case "leaveRoom":
                onLeaveRoom(methodCall, result);
                break;
            case "localPublish":
                onLocalPublish(methodCall, result);
                break;
            case "localunPublish":
                onLocalUnPublish(methodCall, result);
                break;
            case "destory":
                onDestoryEngine(methodCall, result);
                break;
            case "setMic":
                onSetMic(methodCall, result);
                break;

            case "toggleMic":
                onToggleMic(methodCall, result);
                break;

            case "getMic":
                getMicState(methodCall, result);
                break;
            case "setMuted":
                onSetMuted(methodCall, result);
                break;

            case "toggleMuted":
                onToggleMuted(methodCall, result);
                break;

            case "getMuted":
                onGetMuted(methodCall, result);
                break;


            case "localMerge":
                onLocalMerge(methodCall, result);
                break;

            case "remoteMerge":
                onRemoteMerge(methodCall, result);
                break;

            case "stopMerge":
                onStopMerge(methodCall, result);
                break;

            case "getUserData":
                getUserData(methodCall, result);
                break;

            case "setUserData":
                setUserData(methodCall, result);
                break;

            case "setUserNewId":
                setUserNewId(methodCall, result);
                break;
            case "getUserList":
                getUserList(methodCall, result);
                break;

            default:
                result.notImplemented();
                break;

        }
    }

    /**
     * Wraps the map under the method name, e.g. {"getUserList": {...}}, and answers through
     * mResult rather than a passed Result.
     */
    public void returnMap2Flutter(String methodName, Map map) {
        Map<String, Map> endMap = new HashMap<>();
        endMap.put(methodName, map);
        if (mResult != null) {
            mResult.success(endMap);
        }
    }

    /**
     * Errors are sent as a successful string result, not through result.error, so the Flutter side
     * tells them apart by type.
     */
    public void returnString2Flutter(String str) {
        if (mResult != null) {
            mResult.success(str);
        }
    }

    // flutter methods
    private void onQnRtcInit(MethodCall methodCall, Result result) {
        mResult = result;
        String rtcType = methodCall.argument("rtcType");
        if (rtcType != null) {
            // The user list is created before engine setup, so even a failed init leaves a fresh
            // empty list.
            mRemoteUserList = new RemoteUserList();
            if (!initQNRTCEngine(rtcType)) {
                // initQNRTCEngine has already replied with an error string through mResult, so no
                // second reply is sent here.
                return;
            }
            initLocalTrackInfoList();
            result.success(null);
        } else {
            returnString2Flutter("initQnRtcError，请确认直播类型!");
        }
    }

    /**
     * Needs a prior successful initQnRtc, since mEngine is used here without a null check.
     */
    private void onJoinRoom(MethodCall methodCall, Result result) {
        mResult = result;
        mUserId = methodCall.argument("userid");
        mRoomId = methodCall.argument("roomid");
        mRoomToken = methodCall.argument("token");
        mUserData = methodCall.argument("userdata");
        // userid, roomid and token are required; userdata is optional and selects the two-argument
        // joinRoom when present.
        if (mUserId != null && mRoomId != null && mRoomToken != null) {
            if (mUserData == null) {
                mEngine.joinRoom(mRoomToken);
            } else {
                mEngine.joinRoom(mRoomToken, mUserData);
            }
            // Success only means the join was requested; the outcome arrives later through the
            // engine listener.
            result.success(null);
        }else {
            returnString2Flutter("joinRoomError，请确认参数!");
        }
    }

    private void onLeaveRoom(MethodCall methodCall, Result result) {
        Log.v(getClass().toString(), "onLeaveRoom");
        mResult = result;
        if (mEngine != null) {
            Log.v(getClass().toString(), "onLeaveRoom-leaveRoom");
            mEngine.leaveRoom();
            result.success(null);
        }else {
            returnString2Flutter("leaveRoomError");
        }
    }

    private void onLocalPublish(MethodCall methodCall, Result result) {
        mResult = result;
        if (mEngine != null && mLocalTrackList != null) {
            // Publishes the list from initLocalTrackInfoList, which holds only the local audio
            // track; the published tracks come back through onLocalPublishCallBack.
            mEngine.publishTracks(mLocalTrackList);
            result.success(null);
        }else {
            returnString2Flutter("LocalPublishError,请进行初始化!");
        }
    }

    private void onLocalUnPublish(MethodCall methodCall, Result result) {
        mResult = result;
        if (mEngine != null && mLocalTrackList != null) {
            mEngine.unPublishTracks(mLocalTrackList);
            result.success(null);
        }else {
            returnString2Flutter("LocalUnPublishError，请进行初始化");
        }
    }

    private void onLocalMerge(MethodCall methodCall, Result result) {
        mResult = result;
        if (mRemoteUserList != null && mUserId != null && mLocalTrackListResult != null) {
            // Registers the local user in the remote list with empty user data and adds its
            // published tracks, so resetMergeStream lays out local tracks alongside remote ones.
            mRemoteUserList.onUserJoined(mUserId, "");
            mRemoteUserList.onTracksPublished(mUserId, mLocalTrackListResult);
            resetMergeStream();
            result.success(null);
        }else {
            returnString2Flutter("LocalMergeError，请进行初始化");
        }
    }

    private void onRemoteMerge(MethodCall methodCall, Result result) {
        mResult = result;
        // Builds the layout from whatever the remote list holds; it needs both the list and the
        // engine from initQnRtc.
        resetMergeStream();
        result.success(null);
    }

    private void onStopMerge(MethodCall methodCall, Result result) {
        mResult = result;
        if (mIsMergeStream) {
            // Stops the merge with a null argument and clears the flag so another stopMerge is
            // rejected until a merge is set again.
            mEngine.stopMergeStream(null);
            mIsMergeStream = false;
            result.success(null);
        }else {
            returnString2Flutter("StopMergeError，无法停止");
        }
    }

    private void onDestoryEngine(MethodCall methodCall, Result result) {
        mResult = result;
        // Like dispose, this path clears mEngine after destroy.
        if (mEngine != null) {
            mEngine.destroy();
            mEngine = null;
            result.success(null);
        }else {
            returnString2Flutter("DestoryError，未创建引擎");
        }

    }

    public void onSetMic(MethodCall methodCall, Result result) {
        mResult = result;
        // The "muted" argument is unboxed to a primitive, so it must be present in the call.
        boolean muted = methodCall.argument("muted");
        if (mEngine != null && mLocalAudioTrack != null) {
            if (muted) {
                mLocalAudioTrack.setMuted(true);
                // The muted flag is set on the track first, then muteTracks passes that track to
                // the engine; both branches differ only in the flag value.
                mEngine.muteTracks(Collections.singletonList(mLocalAudioTrack));
                mMicEnabled = true;
            } else {
                mLocalAudioTrack.setMuted(false);
                mEngine.muteTracks(Collections.singletonList(mLocalAudioTrack));
                mMicEnabled = false;
            }
            result.success(null);
        }else {
            // Failure is also reported as a success string.
            result.success("设置麦克风静音失败，未开启连麦引擎");
        }

    }

    public void onToggleMic(MethodCall methodCall, Result result) {
        mResult = result;
        if (mEngine != null && mLocalAudioTrack != null) {
            // The flag is flipped before it is applied; starting from false, the first toggle
            // mutes the local track and leaves mMicEnabled true.
            mMicEnabled = !mMicEnabled;
            if (mMicEnabled) {
                mLocalAudioTrack.setMuted(true);
                mEngine.muteTracks(Collections.singletonList(mLocalAudioTrack));
            } else {
                mLocalAudioTrack.setMuted(false);
                mEngine.muteTracks(Collections.singletonList(mLocalAudioTrack));
            }
            result.success(null);
        }else {
            result.success("设置麦克风静音失败，未开启连麦引擎");
        }

    }

    public void getMicState(MethodCall methodCall, Result result) {
        // Returns the cached flag rather than asking the engine, and replies directly without
        // touching mResult.
        result.success(mMicEnabled);
    }

    public void onSetMuted(MethodCall methodCall, Result result) {
        mResult = result;
        boolean muted = methodCall.argument("muted");
        if (mEngine != null) {
            if (muted) {
                // Passes the argument straight to muteRemoteAudio and records the same value in
                // mSpeakerEnabled.
                mEngine.muteRemoteAudio(true);
                mSpeakerEnabled = true;
            } else {
                mEngine.muteRemoteAudio(false);
                mSpeakerEnabled = false;
            }
            result.success(null);
        }else {
            result.success("设置远端静音失败，未开启连麦引擎");
        }

    }

    public void onToggleMuted(MethodCall methodCall, Result result) {
        mResult = result;
        if (mEngine != null) {
            // Starting from true, the first toggle sets the flag to false and calls
            // muteRemoteAudio(false).
            mSpeakerEnabled = !mSpeakerEnabled;
            if (mSpeakerEnabled) {
                mEngine.muteRemoteAudio(true);
            } else {
                mEngine.muteRemoteAudio(false);
            }
            result.success(null);
        }else {
            result.success("设置远端静音失败，未开启连麦引擎");
        }

    }

    public void onGetMuted(MethodCall methodCall, Result result) {
        // Returns the cached flag without querying the engine.
        result.success(mSpeakerEnabled);
    }

    public RemoteUser getRemoteUserByUserId(String userId) {
        // Delegates to the list created by initQnRtc, so calling this before init has no list to
        // use.
        return mRemoteUserList.getRemoteUserByUserId(userId);
    }

    public void getUserData(MethodCall methodCall, Result result) {
        mResult = result;
        String userId = methodCall.argument("userid");
        if (mRemoteUserList != null) {
            // The looked-up user is used directly, so userid must name a user already in the list.
            returnString2Flutter(getRemoteUserByUserId(userId).getUserData());
        }else {
            returnString2Flutter("getUserDataError");
        }
    }

    public void setUserData(MethodCall methodCall, Result result) {
        mResult = result;
        String userId = methodCall.argument("userid");
        String userData = methodCall.argument("userdata");
        if (mRemoteUserList != null) {
            // Changes only the stored user data; the engine is not informed.
            getRemoteUserByUserId(userId).setUserData(userData);
            result.success(null);
        }else {
            returnString2Flutter("setUserDataError");
        }
    }

    public void setUserNewId(MethodCall methodCall, Result result) {
        mResult = result;
        String oldUserId = methodCall.argument("olduserid");
        String newUserId = methodCall.argument("newuserid");
        if (mRemoteUserList != null) {
            // Renames the RemoteUser object itself; this method does not re-key mRemoteUserMap, so
            // the map key keeps the old id.
            getRemoteUserByUserId(oldUserId).setUserId(newUserId);
            result.success(null);
        }else {
            returnString2Flutter("setUserNewIdError");
        }
    }

    public void getUserList(MethodCall methodCall, Result result) {
        mResult = result;
        if (mRemoteUserList != null) {
            // Builds userId to userData from each user's current id, which after setUserNewId can
            // differ from its map key; users sharing an id collapse into one entry.
            Map map = new HashMap<String, String>();
            Set<String> key = mRemoteUserList.mRemoteUserMap.keySet();
            for(Iterator it = key.iterator();it.hasNext();) {
                RemoteUser remoteUser = mRemoteUserList.mRemoteUserMap.get(it.next());
                map.put(remoteUser.getUserId(), remoteUser.getUserData());
            }
            // An empty room is reported as an error string instead of an empty map.
            if (map.isEmpty()) {
                returnString2Flutter("setUserNewIdError,房间内没有人");
            } else {
                returnMap2Flutter("getUserList", map);
            }
        }else {
            returnString2Flutter("setUserNewIdError");
        }
    }

    public String getCurUserId() {
        return mUserId;
    }

    /**
     * 初始化 RTC 引擎
     */
    private boolean initQNRTCEngine(String rtcType) {
        // rtcType must be a numeric string in 0..3; "2" passes, while "4" replies with an error
        // and returns false before any engine is created.
        mCaptureMode = Integer.parseInt(rtcType);
        if (mCaptureMode < 0 || mCaptureMode > 3) {
            returnString2Flutter("InitQnRtcError，请确认直播类型");
            return false;
        }

        //读取默认配置文件
        SharedPreferences pref = context.getSharedPreferences("QnRtc", Context.MODE_PRIVATE);

        int width = pref.getInt("width", Config.DEFAULT_RESOLUTION[1][0]);
        int height = pref.getInt("height", Config.DEFAULT_RESOLUTION[1][1]);
        int fps = pref.getInt("fps", Config.DEFAULT_FPS[1]);
        int codeMode = pref.getInt("encodeMode", 0);
        int bitrate = pref.getInt("bitrate", Config.DEFAULT_BITRATE[1]);
        boolean maintainRes = pref.getBoolean("maintainRes", false);

        QNVideoFormat videoFormat = new QNVideoFormat(width, height, fps);

        //创建 QNRTCEngine 实例
        QNRTCSetting setting = new QNRTCSetting();
        // encodeMode 0 enables the hardware codec and any other value disables it; encoding and
        // preview share one format from the front camera.
        setting.setCameraID(QNRTCSetting.CAMERA_FACING_ID.FRONT)
                .setHWCodecEnabled(codeMode == 0)
                .setMaintainResolution(maintainRes)
                .setVideoBitrate(bitrate)
                .setVideoEncodeFormat(videoFormat)
                .setVideoPreviewFormat(videoFormat);
        // mListener receives all engine events, which it forwards to the callback methods below.
        mEngine = QNRTCEngine.createEngine(context, setting, mListener);
        return true;
    }

    /**
     * 初始化本地推流信息
     */

    private void initLocalTrackInfoList() {
        // Rebuilt on each init, holding one audio track marked as master.
        mLocalTrackList = new ArrayList<>();
        mLocalAudioTrack = mEngine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO)
                .setMaster(true)
                .create();
        mLocalTrackList.add(mLocalAudioTrack);
    }

    /**
     * Collects merge options for remote video tracks with positions, then audio tracks for mixing,
     * and submits them in one call.
     */
    private void resetMergeStream() {

        List<QNMergeTrackOption> trackOptionList = new ArrayList<>();
        // 设置自定义排版
        List<RemoteTrack> remoteVideoTracks = mRemoteUserList.getRemoteVideoTracks();
        if (!remoteVideoTracks.isEmpty()) {
            // One layout slot per video track; for 3 tracks, the i-th option goes to the i-th
            // track.
            List<QNMergeTrackOption> trackList = SplitUtils.split(remoteVideoTracks.size(), STREAMING_WIDTH, STREAMING_HEIGHT);

            if (trackList.size() != remoteVideoTracks.size()) {
                Log.e(TAG, "split option error.");
                // If the slot count does not match, nothing is submitted and mIsMergeStream keeps
                // its previous value.
                return;
            }
            for (int i = 0; i < trackList.size(); i++) {
                RemoteTrack remoteTrack = remoteVideoTracks.get(i);
                // Excluded tracks are skipped but still use up their slot, so included tracks keep
                // their index-based positions.
                if (remoteTrack.isTrackInclude()) {
                    remoteTrack.updateQNMergeTrackOption(trackList.get(i));
                    trackOptionList.add(remoteTrack.getQNMergeTrackOption());
                }
            }
        }

        // 设置混音
        List<RemoteTrack> remoteAudioTracks = mRemoteUserList.getRemoteAudioTracks();
        if (!remoteAudioTracks.isEmpty()) {
            for (RemoteTrack remoteTrack : remoteAudioTracks) {
                if (remoteTrack.isTrackInclude()) {
                    // Audio tracks carry no layout, so their existing option is added unchanged.
                    trackOptionList.add(remoteTrack.getQNMergeTrackOption());
                }
            }
        }

        // 发布合流任务
        mEngine.setMergeStreamLayouts(trackOptionList, null);
        mIsMergeStream = true;
    }

    public void onLocalPublishCallBack(List<QNTrackInfo> trackInfoList) {
        // Statistics are enabled once local publishing is confirmed; the stored list is what
        // onLocalMerge later merges.
        mEngine.enableStatistics();
        mLocalTrackListResult = trackInfoList;
    }

    public void onRemoteUserJoinedCallBack(String userId, String userData) {
        // Engine events are forwarded into the remote list, which must exist from initQnRtc before
        // the room is joined.
        mRemoteUserList.onUserJoined(userId, userData);
    }

    public void onRemoteUserLeftCallBack(String userId) {
        mRemoteUserList.onUserLeft(userId);
    }

    public void onTracksPublishedCallBack(String remoteUserId, List<QNTrackInfo> trackInfoList) {
        // Tracks published by a remote user enter the list and become candidates for the next
        // resetMergeStream.
        mRemoteUserList.onTracksPublished(remoteUserId, trackInfoList);
    }

    public void onTracksUnPublishedCallBack(String remoteUserId, List<QNTrackInfo> trackInfoList) {
        // Removing tracks here does not refresh the merge layout; the next localMerge or
        // remoteMerge does.
        mRemoteUserList.onTracksUnPublished(remoteUserId, trackInfoList);
    }

}
