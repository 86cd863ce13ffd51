/*
 * Pairs a published track with the merge cell it is drawn in: the option is created with the
 * track's id, and later layouts overwrite only its position and size.
 */
package com.bradeza.flutter_qn_rtc.model;

import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;

/**
 * A published track and its place in the merge layout.
 */
public class RemoteTrack {
    /**
     * Package-private so RemoteUserList can filter by kind and match unpublished tracks against
     * it.
     */
    final QNTrackInfo mTrackInfo;
    private final QNMergeTrackOption mQNMergeTrackOption = new QNMergeTrackOption();

    RemoteTrack(QNTrackInfo trackInfo) {
        mTrackInfo = trackInfo;
        mQNMergeTrackOption.setTrackId(trackInfo.getTrackId());
    }

    /**
     * Every published track takes part in the merge.
     */
    public boolean isTrackInclude() {
        return true;
    }

    /**
     * Takes the position and size of a layout cell.
     */
    public void updateQNMergeTrackOption(QNMergeTrackOption option) {
        mQNMergeTrackOption.setX(option.getX());
        mQNMergeTrackOption.setY(option.getY());
        mQNMergeTrackOption.setWidth(option.getWidth());
        mQNMergeTrackOption.setHeight(option.getHeight());
    }

    public QNMergeTrackOption getQNMergeTrackOption() {
        return mQNMergeTrackOption;
    }
}
