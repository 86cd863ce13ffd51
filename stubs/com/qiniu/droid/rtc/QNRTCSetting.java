// Stand-in for the RTC library's engine setting: the values are kept for the engine.
package com.qiniu.droid.rtc;

public class QNRTCSetting {
    public enum CAMERA_FACING_ID { FRONT }

    CAMERA_FACING_ID cameraId;
    boolean hwCodecEnabled;
    boolean maintainResolution;
    int videoBitrate;
    QNVideoFormat videoEncodeFormat;
    QNVideoFormat videoPreviewFormat;

    public QNRTCSetting setCameraID(CAMERA_FACING_ID cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public QNRTCSetting setHWCodecEnabled(boolean hwCodecEnabled) {
        this.hwCodecEnabled = hwCodecEnabled;
        return this;
    }

    public QNRTCSetting setMaintainResolution(boolean maintainResolution) {
        this.maintainResolution = maintainResolution;
        return this;
    }

    public QNRTCSetting setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
        return this;
    }

    public QNRTCSetting setVideoEncodeFormat(QNVideoFormat videoEncodeFormat) {
        this.videoEncodeFormat = videoEncodeFormat;
        return this;
    }

    public QNRTCSetting setVideoPreviewFormat(QNVideoFormat videoPreviewFormat) {
        this.videoPreviewFormat = videoPreviewFormat;
        return this;
    }
}
