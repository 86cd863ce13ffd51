// Stand-in for the RTC library's track kinds.
package com.qiniu.droid.rtc;

public enum QNTrackKind { AUDIO, VIDEO }
