// Stand-in for an internal class of the RTC library: the members its classes in g call. No job
// reaches them; where a latch is handed in, it is counted down here.
package com.qiniu.droid.rtc.g;

import com.qiniu.droid.rtc.b.s;
import com.qiniu.droid.rtc.f.f;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

class aa {
    interface d {
    }

    static void access$4200(aa owner, s event) {
    }

    static void access$6100(d listener, CountDownLatch latch, f request, s response, JSONObject error) {
        latch.countDown();
    }
}
