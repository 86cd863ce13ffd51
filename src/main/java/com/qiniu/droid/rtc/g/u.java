/*
 * Task holding an o owner and a list, built through the static a; run passes both to
 * o.access$6500.
 */
package com.qiniu.droid.rtc.g;

import java.util.List;

final class u implements Runnable {
    private final List b;
    private final o a;

    private u(final o owner, final List tracks) {
        this.a = owner;
        this.b = tracks;
    }

    public static Runnable a(final o owner, final List tracks) {
        return new u(owner, tracks);
    }

    @Override
    public void run() {
        o.access$6500(this.a, this.b);
    }
}
