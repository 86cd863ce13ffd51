// Stand-in for the RTC library's track sources.
package com.qiniu.droid.rtc;

public enum QNSourceType { AUDIO, VIDEO }
