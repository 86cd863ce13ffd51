// Stand-in for an internal type of the RTC library that its classes in g hand on.
package com.qiniu.droid.rtc.f;

public class f {
}
