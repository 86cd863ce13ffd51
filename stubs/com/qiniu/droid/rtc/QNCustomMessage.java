// Stand-in for the RTC library's custom message; no messages pass here.
package com.qiniu.droid.rtc;

public class QNCustomMessage {
}
