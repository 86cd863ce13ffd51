// Stand-in for the RTC library's statistics report: the fields its listeners read.
package com.qiniu.droid.rtc;

public class QNStatisticsReport {
    public String userId;
    public QNTrackKind trackKind;
    public int audioBitrate;
    public float audioPacketLostRate;
    public int videoBitrate;
    public float videoPacketLostRate;
    public int width;
    public int height;
    public int frameRate;
}
