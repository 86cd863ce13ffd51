/*
 * Plain record of one room member: the id and user data it joined with, both replaceable, plus its
 * tracks, which RemoteUserList fills and prunes through the package-private list.
 */
package com.bradeza.flutter_qn_rtc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user in the room and the tracks it has published.
 */
public class RemoteUser {
    private String mUserId;
    private String mUserData;
    final List<RemoteTrack> mTracks = new ArrayList<>();

    RemoteUser(String userId, String userData) {
        mUserId = userId;
        mUserData = userData;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * This alone does not move the user in RemoteUserList's map, which stays keyed by the id given
     * at join.
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserData() {
        return mUserData;
    }

    public void setUserData(String userData) {
        mUserData = userData;
    }
}
