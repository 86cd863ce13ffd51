/*
 * Lets Dart create merge player views: each create request becomes an FPMerge bound to the shared
 * messenger and to the view id, and the view's own channel name is formed from that id. Creation
 * arguments are not passed on.
 */
package com.bradeza.flutter_qn_rtc.controller;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Builds a merge player view for each platform view of type {@link FPMerge#SIGN} that Dart creates.
 */
public class FPMergeFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public FPMergeFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new FPMerge(context, messenger, id);
    }
}
