/*
 * Adapts the d callback: the listener and latch captured by the static a are forwarded to
 * aa.access$6100 ahead of the request, response and error that the callback receives, so the
 * handler sees all five values together.
 */
package com.qiniu.droid.rtc.g;

import java.util.concurrent.CountDownLatch;

import com.qiniu.droid.rtc.b.s;
import com.qiniu.droid.rtc.f.d;
import com.qiniu.droid.rtc.f.f;

import org.json.JSONObject;

final class ah implements d {
    private final aa.d a;
    private final CountDownLatch b;

    private ah(final aa.d listener, final CountDownLatch latch) {
        this.a = listener;
        this.b = latch;
    }

    public static d a(final aa.d listener, final CountDownLatch latch) {
        return new ah(listener, latch);
    }

    @Override
    public void a(f request, s response, JSONObject error) {
        aa.access$6100(this.a, this.b, request, response, error);
    }
}
