// Stand-in for an internal class of the RTC library: the members its classes in g call. No job
// reaches them; where a latch is handed in, it is counted down here.
package com.qiniu.droid.rtc.g;

import com.qiniu.droid.rtc.b.s;
import com.qiniu.droid.rtc.f.f;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class a_2 {
    static void access$6500(a_2 owner, List tracks) {
    }

    static void access$6600(a_2 owner, List tracks) {
    }

    static void access$6700(a_2 owner, s event) {
    }

    static void access$6800(String token, aa.d listener, CountDownLatch latch, f result, JSONObject error) {
        latch.countDown();
    }
}
