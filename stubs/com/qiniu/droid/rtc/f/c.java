// Stand-in for an internal callback of the RTC library.
package com.qiniu.droid.rtc.f;

import org.json.JSONObject;

public interface c {
    void a(f result, JSONObject error);
}
