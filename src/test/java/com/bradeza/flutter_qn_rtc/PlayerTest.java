/*
 * Exercises the QNPlayerView player and the FPMerge merge player through FlutterHost, with one of
 * each created before every test. Playback is checked from replies, onQNPlayerListener events and
 * the last PLVideoView log line. Time is moved by hand with ShadowSystemClock, so the played-time
 * figures are exact.
 */
package com.bradeza.flutter_qn_rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bradeza.flutter_qn_rtc.controller.FPMerge;
import com.bradeza.flutter_qn_rtc.view.QNPlayerView;
import com.pili.pldroid.player.widget.PLVideoView;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 10 to 15: the player view, its media controller and the merge player view. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Each channel is the view type, an underscore and the view id given in setUp.
     */
    private static final String PLAYER = QNPlayerView.SIGN + "_1";
    private static final String MERGE = FPMerge.SIGN + "_2";
    private final FlutterHost host = new FlutterHost();
    private PlatformView player;
    private PLVideoView video;
    private String file;

    @Before
    public void setUp() throws Exception {
        // A temporary file of 1234 zero bytes is played as a local stream, so its size shows up as
        // the buffer size.
        File source = File.createTempFile("stream", ".mp4");
        source.deleteOnExit();
        Files.write(source.toPath(), new byte[1234]);
        file = source.getPath();
        // The player's view is kept so tests can read its playing state and reach its child
        // controller directly.
        player = host.create(QNPlayerView.SIGN, 1, null);
        video = (PLVideoView) player.getView();
        host.create(FPMerge.SIGN, 2, null);
    }

    private static Map<String, Object> arg(String name, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(name, value);
        return args;
    }

    private void assertEvent(String channel, String type, String params) {
        // Player events arrive as onQNPlayerListener calls with a JSON string of type and params.
        String event = channel + " onQNPlayerListener {\"type\":\"" + type + "\",\"params\":" + params + "}";
        assertTrue(event + " not in " + host.events, host.events.contains(event));
    }

    private static String lastLog() {
        // Assumes at least one line has been logged under PLVideoView.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PLVideoView");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void playsALocalFileAndCountsThePlayedTime() {
        assertEquals("success null", host.call(PLAYER, "setVideoPath", arg("url", file)));
        // 40 ms pass between setting the path and start, and Prepared reports that interval.
        ShadowSystemClock.advanceBy(Duration.ofMillis(40));
        assertEquals("success null", host.call(PLAYER, "start", null));
        assertEvent(PLAYER, "Prepared", "\"40\"");
        assertEvent(PLAYER, "Info", "\"{\\\"what\\\":3,\\\"extra\\\":0}\"");
        // The buffer size equals the file's 1234 bytes until buffering is turned off, which makes
        // it 0.
        assertEquals("success 1234", host.call(PLAYER, "getHttpBufferSize", null));
        host.call(PLAYER, "setBufferingEnabled", arg("enabled", false));
        assertEquals("success 0", host.call(PLAYER, "getHttpBufferSize", null));

        // Timestamps count only time spent playing: 300 ms before the pause, none during the 500
        // ms paused, then 100 more after restarting gives 400.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertEquals("success null", host.call(PLAYER, "pause", null));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertEquals("success 300", host.call(PLAYER, "getRtmpVideoTimestamp", null));
        assertEquals("success 300", host.call(PLAYER, "getRtmpAudioTimestamp", null));
        host.call(PLAYER, "start", null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertEquals("success 400", host.call(PLAYER, "getRtmpVideoTimestamp", null));
        // Both stopPlayback and release reset the count to 0.
        assertEquals("success null", host.call(PLAYER, "stopPlayback", null));
        assertEquals("success 0", host.call(PLAYER, "getRtmpVideoTimestamp", null));
        host.call(PLAYER, "start", null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        assertEquals("success null", host.call(PLAYER, "release", null));
        assertEquals("success 0", host.call(PLAYER, "getRtmpVideoTimestamp", null));
        host.call(PLAYER, "start", null);
        // After dispose the player has stopped, and its channel no longer handles calls.
        player.dispose();
        assertFalse(video.isPlaying());
        assertEquals("notImplemented", host.call(PLAYER, "getMuted", null));
    }

    @Test
    public void aPathThatCannotBeOpenedOrIsMissingIsAnError() {
        // A path that is not a readable local file yields an Error event with -1004 on start.
        host.call(PLAYER, "setVideoPath", arg("url", "rtmp://live.example/stream"));
        host.call(PLAYER, "start", null);
        assertEvent(PLAYER, "Error", "\"-1004\"");
        // The reply matches the missingParam error that CommonUtil.getParam sends.
        assertEquals("error missingParam missing argument: url", host.call(PLAYER, "setVideoPath", Collections.emptyMap()));
    }

    @Test
    public void unmutingRestoresTheLastVolumes() {
        // Each setting is checked through the last PLVideoView log line.
        host.call(PLAYER, "setDisplayAspectRatio", arg("mode", 1));
        assertEquals("display aspect ratio 1", lastLog());
        Map<String, Object> volumes = arg("leftVolume", 0.25);
        volumes.put("rightVolume", 0.5);
        host.call(PLAYER, "setVolume", volumes);
        // Muting sets both volumes to 0 but remembers the last set ones, which unmuting restores:
        // 0.25 left, 0.5 right.
        host.call(PLAYER, "toggleMuted", null);
        assertEquals("volume 0.0 0.0", lastLog());
        assertEquals("success true", host.call(PLAYER, "getMuted", null));
        host.call(PLAYER, "toggleMuted", null);
        assertEquals("volume 0.25 0.5", lastLog());
        assertEquals("success false", host.call(PLAYER, "getMuted", null));
    }

    @Test
    public void theMediaControllerPausesAndRestartsThePlayer() {
        host.call(PLAYER, "setVideoPath", arg("url", file));
        host.call(PLAYER, "start", null);
        // The player attached the MediaController as its first child, and it stays hidden until a
        // touch.
        Button controller = (Button) video.getChildAt(0);
        assertEquals(View.GONE, controller.getVisibility());
        // A touch while the button is hidden shows it, labelled for the current playing state; a
        // touch while it is shown hides it.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals("Pause", controller.getText().toString());
        // Each click toggles playback and relabels the button.
        controller.performClick();
        assertFalse(video.isPlaying());
        assertEquals("Play", controller.getText().toString());
        controller.performClick();
        assertTrue(video.isPlaying());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, controller.getVisibility());
    }

    @Test
    public void mergePlayerMutesOnlyOnTrue() {
        // start takes the stream in its token argument, here the local file, and answers with a
        // fixed text.
        assertEquals("success startListenSuccess", host.call(MERGE, "start", arg("token", file)));
        assertEvent(MERGE, "Prepared", "\"0\"");
        // muted is a string: "true" mutes, while "yes" sets full volume 1.0 on both sides and
        // answers false.
        assertEquals("success true", host.call(MERGE, "setMuted", arg("muted", "true")));
        assertEquals("volume 0.0 0.0", lastLog());
        assertEquals("success false", host.call(MERGE, "setMuted", arg("muted", "yes")));
        assertEquals("volume 1.0 1.0", lastLog());
        assertEquals("success pauseListenSuccess", host.call(MERGE, "pause", null));
        assertEquals("success stopListenSuccess", host.call(MERGE, "stop", null));
        // A missing file gives the same -1004 Error event as in the player.
        host.call(MERGE, "start", arg("token", "/no/such/file"));
        assertEvent(MERGE, "Error", "\"-1004\"");
    }
}
