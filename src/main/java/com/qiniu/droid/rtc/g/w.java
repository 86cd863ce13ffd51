/*
 * Implements the c callback in the same way as k, binding a token string, a listener and a latch
 * at creation. It forwards them with the result and error to o.access$6700 instead.
 */
package com.qiniu.droid.rtc.g;

import java.util.concurrent.CountDownLatch;

import com.qiniu.droid.rtc.f.c;
import com.qiniu.droid.rtc.f.f;

import org.json.JSONObject;

final class w implements c {
    private final String a;
    private final aa.d b;
    private final CountDownLatch c;

    private w(final String token, final aa.d listener, final CountDownLatch latch) {
        this.a = token;
        this.b = listener;
        this.c = latch;
    }

    public static c a(final String token, final aa.d listener, final CountDownLatch latch) {
        return new w(token, listener, latch);
    }

    @Override
    public void a(f result, JSONObject error) {
        o.access$6700(this.a, b, this.c, result, error);
    }
}
