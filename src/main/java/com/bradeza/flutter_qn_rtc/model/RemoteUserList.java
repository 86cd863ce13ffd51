/*
 * Mirrors room membership from engine callbacks. Joins and leaves add and drop users, and publish
 * and unpublish grow and shrink each user's track list. getRemoteVideoTracks and
 * getRemoteAudioTracks flatten all of it, with users in join order and each user's tracks in
 * publish order.
 */
package com.bradeza.flutter_qn_rtc.model;

import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users in the room by the id that the engine reports, in join order: that order places them
 * in the merge layout.
 */
public class RemoteUserList {
    public final Map<String, RemoteUser> mRemoteUserMap = new LinkedHashMap<>();

    public void onUserJoined(String userId, String userData) {
        // A repeated join for the same id replaces the user and drops its tracks, but the id keeps
        // its first place in the order, since re-inserting a key does not move it in a
        // LinkedHashMap.
        mRemoteUserMap.put(userId, new RemoteUser(userId, userData));
    }

    public void onUserLeft(String userId) {
        mRemoteUserMap.remove(userId);
    }

    public void onTracksPublished(String userId, List<QNTrackInfo> trackInfoList) {
        // Precondition: onUserJoined has already run for userId.
        RemoteUser remoteUser = mRemoteUserMap.get(userId);
        for (QNTrackInfo trackInfo : trackInfoList) {
            remoteUser.mTracks.add(new RemoteTrack(trackInfo));
        }
    }

    public void onTracksUnPublished(String userId, List<QNTrackInfo> trackInfoList) {
        // Tracks are matched by QNTrackInfo equality, as contains uses equals.
        mRemoteUserMap.get(userId).mTracks.removeIf(track -> trackInfoList.contains(track.mTrackInfo));
    }

    public RemoteUser getRemoteUserByUserId(String userId) {
        return mRemoteUserMap.get(userId);
    }

    public List<RemoteTrack> getRemoteVideoTracks() {
        return getRemoteTracks(QNTrackKind.VIDEO);
    }

    public List<RemoteTrack> getRemoteAudioTracks() {
        return getRemoteTracks(QNTrackKind.AUDIO);
    }

    private List<RemoteTrack> getRemoteTracks(QNTrackKind kind) {
        List<RemoteTrack> tracks = new ArrayList<>();
        for (RemoteUser remoteUser : mRemoteUserMap.values()) {
            for (RemoteTrack track : remoteUser.mTracks) {
                if (track.mTrackInfo.getTrackKind() == kind) {
                    tracks.add(track);
                }
            }
        }
        return tracks;
    }
}
