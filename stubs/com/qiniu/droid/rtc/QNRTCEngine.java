// Stand-in for the RTC library's engine, a client of a media server that can't be had here. It
// works in-process: engines whose room tokens name the same room see each other.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.qiniu.droid.rtc.model.QNMergeTrackOption;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QNRTCEngine {
    private static final String TAG = "QNRTCEngine";
    /** The rooms of this process by name, each with its engines in join order. */
    private static final Map<String, List<QNRTCEngine>> ROOMS = new HashMap<>();
    /** The merge layout of each room whose merge runs. */
    private static final Map<String, List<QNMergeTrackOption>> MERGES = new HashMap<>();

    private final QNRTCEngineEventListener listener;
    private final List<QNTrackInfo> publishedTracks = new ArrayList<>();
    private String roomName;
    private String userId;
    private String userData;
    private int trackCount;

    private QNRTCEngine(QNRTCEngineEventListener listener) {
        this.listener = listener;
    }

    public static QNRTCEngine createEngine(Context context, QNRTCSetting setting, QNRTCEngineEventListener listener) {
        QNVideoFormat format = setting.videoEncodeFormat;
        Log.i(TAG, "createEngine " + format.width + "x" + format.height + " " + format.fps + "fps "
                + setting.videoBitrate + "bps " + (setting.hwCodecEnabled ? "hardware" : "software") + " codec");
        return new QNRTCEngine(listener);
    }

    public QNTrackInfo.Builder createTrackInfoBuilder() {
        return new QNTrackInfo.Builder();
    }

    public void joinRoom(String roomToken) {
        joinRoom(roomToken, null);
    }

    /** A token is "access key:signature:URL-safe base64 of JSON"; its roomName and userId are read. */
    public void joinRoom(String roomToken, String userData) {
        String room;
        String user;
        try {
            JSONObject policy = new JSONObject(new String(Base64.decode(roomToken.split(":")[2], Base64.URL_SAFE), StandardCharsets.UTF_8));
            room = policy.getString("roomName");
            user = policy.getString("userId");
        } catch (JSONException | RuntimeException e) {
            listener.onError(10001, "invalid room token: " + e);
            return;
        }
        leaveRoom();
        roomName = room;
        userId = user;
        this.userData = userData;
        listener.onRoomStateChanged(QNRoomState.CONNECTING);
        for (QNRTCEngine other : others()) {
            if (other.userId.equals(userId)) {
                // One user id per room: the earlier one is put out.
                other.leave();
                other.listener.onKickedOut(other.userId);
                other.listener.onRoomStateChanged(QNRoomState.IDLE);
            }
        }
        ROOMS.computeIfAbsent(roomName, name -> new ArrayList<>()).add(this);
        listener.onRoomStateChanged(QNRoomState.CONNECTED);
        for (QNRTCEngine other : others()) {
            listener.onRemoteUserJoined(other.userId, other.userData);
            if (!other.publishedTracks.isEmpty()) {
                listener.onRemotePublished(other.userId, other.publishedTracks);
                listener.onSubscribed(other.userId, other.publishedTracks);
            }
            other.listener.onRemoteUserJoined(userId, userData);
        }
    }

    public void leaveRoom() {
        if (roomName != null) {
            leave();
            listener.onRoomStateChanged(QNRoomState.IDLE);
            listener.onRoomLeft();
        }
    }

    public void destroy() {
        leaveRoom();
    }

    public void publishTracks(List<QNTrackInfo> tracks) {
        if (roomName == null) {
            Log.w(TAG, "publishTracks: not in a room");
            return;
        }
        for (QNTrackInfo track : tracks) {
            track.trackId = userId + "-" + ++trackCount;
        }
        publishedTracks.addAll(tracks);
        listener.onLocalPublished(tracks);
        for (QNRTCEngine other : others()) {
            other.listener.onRemotePublished(userId, tracks);
            other.listener.onSubscribed(userId, tracks);
        }
    }

    public void unPublishTracks(List<QNTrackInfo> tracks) {
        publishedTracks.removeAll(tracks);
        for (QNRTCEngine other : others()) {
            other.listener.onRemoteUnpublished(userId, tracks);
        }
    }

    public void muteTracks(List<QNTrackInfo> tracks) {
        for (QNTrackInfo track : tracks) {
            Log.i(TAG, "track " + track.trackId + " muted " + track.muted);
        }
        for (QNRTCEngine other : others()) {
            other.listener.onRemoteUserMuted(userId, tracks);
        }
    }

    public void muteRemoteAudio(boolean muted) {
        // Only logged here, where the library stops or resumes playing the remote users' audio.
        Log.i(TAG, "remote audio muted " + muted);
    }

    /** No statistics are gathered in-process, so there is nothing to report. */
    public void enableStatistics() {
    }

    /** Keeps the room's merge layout; the first layout of a room starts its merge job. */
    public void setMergeStreamLayouts(List<QNMergeTrackOption> options, String mergeJobId) {
        if (roomName == null) {
            Log.w(TAG, "setMergeStreamLayouts: not in a room");
            return;
        }
        boolean started = MERGES.put(roomName, new ArrayList<>(options)) == null;
        for (QNMergeTrackOption option : options) {
            Log.i(TAG, "merge layout of " + roomName + ": " + option.getTrackId() + " at " + option.getX() + "," + option.getY()
                    + " size " + option.getWidth() + "x" + option.getHeight());
        }
        if (started) {
            listener.onCreateMergeJobSuccess(mergeJobId == null ? roomName : mergeJobId);
        }
    }

    public void stopMergeStream(String mergeJobId) {
        Log.i(TAG, "merge of " + roomName + (MERGES.remove(roomName) != null ? " stopped" : " was not running"));
    }

    /** The other engines in this engine's room. */
    private List<QNRTCEngine> others() {
        List<QNRTCEngine> others = new ArrayList<>(ROOMS.getOrDefault(roomName, new ArrayList<>()));
        others.remove(this);
        return others;
    }

    private void leave() {
        List<QNRTCEngine> others = others();
        ROOMS.get(roomName).remove(this);
        for (QNRTCEngine other : others) {
            other.listener.onRemoteUserLeft(userId);
        }
        if (others.isEmpty()) {
            ROOMS.remove(roomName);
            MERGES.remove(roomName);
        }
        publishedTracks.clear();
        roomName = null;
    }
}
