// Stand-in for the RTC library's audio device; no audio route changes here.
package com.qiniu.droid.rtc.model;

public class QNAudioDevice {
}
