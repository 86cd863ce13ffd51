// Stand-in for an internal callback of the RTC library.
package com.qiniu.droid.rtc.f;

import com.qiniu.droid.rtc.b.s;

import org.json.JSONObject;

public interface d {
    void a(f request, s response, JSONObject error);
}
