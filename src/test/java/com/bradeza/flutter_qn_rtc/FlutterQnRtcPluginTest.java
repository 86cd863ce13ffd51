/*
 * Checks the plug-in's own channel, and what attaching sets up, through a FlutterHost.
 */
package com.bradeza.flutter_qn_rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.bradeza.flutter_qn_rtc.controller.FPMerge;
import com.bradeza.flutter_qn_rtc.controller.FPQnRtc;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterQnRtcPluginTest {
    private final FlutterHost host = new FlutterHost();

    @Test
    public void answersThePlatformVersionAndNothingElse() {
        // The plug-in channel answers getPlatformVersion with Android and the release string, and
        // leaves other methods unimplemented.
        assertEquals("success Android " + Build.VERSION.RELEASE, host.call("flutter_qn_rtc", "getPlatformVersion", null));
        assertEquals("notImplemented", host.call("flutter_qn_rtc", "getBatteryLevel", null));
    }

    @Test
    public void attachingRegistersTheThreeViewTypesAndKeepsTheActivity() {
        // Three view types are registered: the audio room and merge views are their own
        // PlatformView classes, while the player view wraps a PLVideoView.
        assertTrue(host.create("plugins.bradeza.flutter/FPQnRtcView", 1, null) instanceof FPQnRtc);
        assertTrue(host.create("plugins.bradeza.flutter/QNPlayerView", 2, null).getView() instanceof PLVideoView);
        assertTrue(host.create("plugins.bradeza.flutter/FPMergeView", 3, null) instanceof FPMerge);
        // Each new view answers on its view type plus an underscore and its id, with flags that
        // start false; the merge view also answers the platform version.
        assertEquals("success false", host.call("plugins.bradeza.flutter/FPQnRtcView_1", "getMic", null));
        assertEquals("success false", host.call("plugins.bradeza.flutter/QNPlayerView_2", "getMuted", null));
        assertEquals("success Android " + Build.VERSION.RELEASE, host.call(FPMerge.SIGN + "_3", "getPlatformVersion", null));
        // Attaching to the activity stores it in a static field.
        assertSame(host.activity, FlutterQnRtcPlugin.activity);
    }
}
