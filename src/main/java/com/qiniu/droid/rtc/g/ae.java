/*
 * Task that keeps an aa owner and an s value and, when run, passes both to aa.access$4200; the
 * static a is the way to create one.
 */
package com.qiniu.droid.rtc.g;

import com.qiniu.droid.rtc.b.s;

final class ae implements Runnable {
    private final s b;
    private final aa a;

    private ae(final aa owner, final s event) {
        this.a = owner;
        this.b = event;
    }

    public static Runnable a(final aa owner, final s event) {
        return new ae(owner, event);
    }

    @Override
    public void run() {
        aa.access$4200(this.a, this.b);
    }
}
