// Stand-in for Flutter's platform view: an Android view shown in the Flutter app.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
