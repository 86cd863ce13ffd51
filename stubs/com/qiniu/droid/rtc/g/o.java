// Stand-in for an internal class of the RTC library: the members its classes in g call. No job
// reaches them; where a latch is handed in, it is counted down here.
package com.qiniu.droid.rtc.g;

import com.qiniu.droid.rtc.f.f;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class o {
    static void access$4100(o owner, JSONObject payload, f message) {
    }

    static void access$6500(o owner, List tracks) {
    }

    static void access$6600(o owner, CountDownLatch latch, List tracks) {
        latch.countDown();
    }

    static void access$6700(String token, aa.d listener, CountDownLatch latch, f result, JSONObject error) {
        latch.countDown();
    }
}
