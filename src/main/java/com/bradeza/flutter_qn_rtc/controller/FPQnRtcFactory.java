/*
 * Lets Dart create audio room views: each create request becomes an FPQnRtc bound to the shared
 * messenger and the view id, and tests reach that view on the channel named by FPQnRtc.SIGN, an
 * underscore and the id.
 */
package com.bradeza.flutter_qn_rtc.controller;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Builds an audio room view for each platform view that Dart creates.
 */
public class FPQnRtcFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public FPQnRtcFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new FPQnRtc(context, messenger, id);
    }
}
