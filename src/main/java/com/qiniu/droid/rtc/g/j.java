/*
 * Task holding an a_2 owner and an s value, created through the static a; run passes both to
 * a_2.access$6700.
 */
package com.qiniu.droid.rtc.g;

import com.qiniu.droid.rtc.b.s;

final class j implements Runnable {
    private final s b;
    private final a_2 a;

    private j(final a_2 owner, final s event) {
        this.a = owner;
        this.b = event;
    }

    public static Runnable a(final a_2 owner, final s event) {
        return new j(owner, event);
    }

    @Override
    public void run() {
        a_2.access$6700(this.a, this.b);
    }
}
