/*
 * Task holding an o owner, a latch and a list. Run forwards them to o.access$6600 in that order,
 * matching the parameter order of the static a.
 */
package com.qiniu.droid.rtc.g;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class v implements Runnable {
    private final List c;
    private final CountDownLatch b;
    private final o a;

    private v(final o owner, final CountDownLatch latch, final List tracks) {
        this.a = owner;
        this.b = latch;
        this.c = tracks;
    }

    public static Runnable a(final o owner, final CountDownLatch latch, final List tracks) {
        return new v(owner, latch, tracks);
    }

    @Override
    public void run() {
        o.access$6600(this.a, this.b, this.c);
    }
}
