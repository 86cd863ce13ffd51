// Stand-in for Flutter's platform-view factory: builds a view of one type for the Dart side.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    /**
     * The codec is dropped here. Flutter's factory keeps it for getCreateArgsCodec.
     */
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
