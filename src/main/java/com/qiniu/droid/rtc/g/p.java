/*
 * Task holding an o owner, a JSONObject and an f value. Run passes them to o.access$4100 as owner,
 * JSON, then f, the same order the static a takes them in.
 */
package com.qiniu.droid.rtc.g;

import com.qiniu.droid.rtc.f.f;

import org.json.JSONObject;

final class p implements Runnable {
    private final f c;
    private final JSONObject b;
    private final o a;

    private p(final o owner, final JSONObject payload, final f message) {
        this.a = owner;
        this.b = payload;
        this.c = message;
    }

    public static Runnable a(final o owner, final JSONObject payload, final f message) {
        return new p(owner, payload, message);
    }

    @Override
    public void run() {
        o.access$4100(this.a, this.b, this.c);
    }
}
