// Stand-in for the RTC library's engine setting: the values that the engine reads are kept.
package com.qiniu.droid.rtc;

public class QNRTCSetting {
    public enum CAMERA_FACING_ID { FRONT }

    boolean hwCodecEnabled;
    int videoBitrate;
    QNVideoFormat videoEncodeFormat;

    /**
     * The camera choice is dropped here, where the library opens the camera it names. The
     * maintain-resolution flag and the preview format are dropped the same way.
     */
    public QNRTCSetting setCameraID(CAMERA_FACING_ID cameraId) {
        return this;
    }

    public QNRTCSetting setHWCodecEnabled(boolean hwCodecEnabled) {
        this.hwCodecEnabled = hwCodecEnabled;
        return this;
    }

    public QNRTCSetting setMaintainResolution(boolean maintainResolution) {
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
        return this;
    }
}
