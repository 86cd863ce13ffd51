/*
 * Task that keeps an a_2 owner and a list and, when run, hands both to a_2.access$6500; instances
 * come from the static a.
 */
package com.qiniu.droid.rtc.g;

import java.util.List;

final class h implements Runnable {
    private final List b;
    private final a_2 a;

    private h(final a_2 owner, final List tracks) {
        this.a = owner;
        this.b = tracks;
    }

    public static Runnable a(final a_2 owner, final List tracks) {
        return new h(owner, tracks);
    }

    @Override
    public void run() {
        a_2.access$6500(this.a, this.b);
    }
}
