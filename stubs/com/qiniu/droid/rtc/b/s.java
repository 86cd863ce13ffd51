// Stand-in for an internal type of the RTC library that its classes in g hand on.
package com.qiniu.droid.rtc.b;

public class s {
}
