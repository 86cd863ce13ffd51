/*
 * Drives audio room views through FlutterHost as Dart would: create views, send calls on their
 * channels, then check replies, events that reached Dart and lines logged under QNRTCEngine. Views
 * in one test share a host, so two views joined to one room name see each other's joins, publishes
 * and leaves.
 */
package com.bradeza.flutter_qn_rtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradeza.flutter_qn_rtc.controller.FPQnRtc;
import com.bradeza.flutter_qn_rtc.utils.SplitUtils;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 3 to 9: audio room views, two of them in one room for the remote-user jobs. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomTest {
    private final FlutterHost host = new FlutterHost();

    /**
     * The third colon-separated part is the URL-safe Base64 of a JSON policy naming room and user;
     * a join with "not-a-token" instead raises an Error event.
     */
    static String token(String room, String user) {
        String policy = "{\"roomName\":\"" + room + "\",\"userId\":\"" + user + "\"}";
        return "ak:sig:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keys and values alternate, e.g. args("userid", "bob", "roomid", "r") gives {userid=bob,
     * roomid=r}; an odd count throws.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            args.put((String) pairs[i], pairs[i + 1]);
        }
        return args;
    }

    private String channel(int view) {
        return FPQnRtc.SIGN + "_" + view;
    }

    /** Creates an audio room view and initialises its engine. */
    private FPQnRtc initView(int view) {
        FPQnRtc rtc = (FPQnRtc) host.create(FPQnRtc.SIGN, view, null);
        // rtcType "0" initialises; a missing or unknown one is still a success reply, but with an
        // error text instead of null.
        assertEquals("success null", host.call(channel(view), "initQnRtc", args("rtcType", "0")));
        return rtc;
    }

    private void join(int view, String room, String user, String userData) {
        // The token names the same room and user as the arguments; userdata is what the other side
        // later receives in RemoteUserJoined and RemoteUserLeft.
        assertEquals("success null", host.call(channel(view), "joinRoom", args("userid", user, "roomid", room, "token", token(room, user), "userdata", userData)));
    }

    private void assertEvent(int view, String type, String params) {
        // params is given as JSON text, so string values are passed with their quotes.
        String event = channel(view) + " onQnRtcListener {\"type\":\"" + type + "\",\"params\":" + params + "}";
        assertTrue(event + " not in " + host.events, host.events.contains(event));
    }

    /**
     * Collects the message text of every line logged under the tag.
     */
    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> logs.add(item.msg));
        return logs;
    }

    @Test
    public void initReadsTheSavedSettingsOrTheDefaults() {
        initView(1);
        // With no saved preferences, the engine is built from the defaults.
        assertTrue(logs("QNRTCEngine").contains("createEngine 480x848 20fps 1000000bps hardware codec"));
        // commit writes at once, so the next initQnRtc reads 320x240, 15 fps, 500000 bps and, for
        // encodeMode 1, the software codec.
        host.activity.getSharedPreferences("QnRtc", Context.MODE_PRIVATE).edit()
                .putInt("width", 320).putInt("height", 240).putInt("fps", 15).putInt("encodeMode", 1).putInt("bitrate", 500000).commit();
        initView(2);
        assertTrue(logs("QNRTCEngine").contains("createEngine 320x240 15fps 500000bps software codec"));
        // View 3 is never initialised: a missing and an unknown rtcType each get their own error
        // text, and publishing before init is refused the same way.
        host.create(FPQnRtc.SIGN, 3, null);
        assertEquals("success initQnRtcError，请确认直播类型!", host.call(channel(3), "initQnRtc", null));
        assertEquals("success InitQnRtcError，请确认直播类型", host.call(channel(3), "initQnRtc", args("rtcType", "4")));
        assertEquals("success LocalPublishError,请进行初始化!", host.call(channel(3), "localPublish", null));
    }

    @Test
    public void usersInOneRoomSeeEachOther() {
        FPQnRtc alice = initView(1);
        join(1, "room-users", "alice", "A");
        assertEvent(1, "RoomState", "\"CONNECTED\"");
        assertEquals("success null", host.call(channel(1), "localPublish", null));
        assertEvent(1, "LocalPublish", "\"localPublishSuccess\"");
        initView(2);
        join(2, "room-users", "bob", "B");
        // Bob, joining later, learns of alice through events: her user data, her published tracks
        // and his subscription to them.
        assertEvent(2, "RemoteUserJoined", "\"A\"");
        assertEvent(2, "RemoteUserPublished", "\"alice\"");
        assertEvent(2, "Subscribed", "\"alice\"");
        assertEvent(1, "RemoteUserJoined", "\"B\"");

        // getUserList answers a map of user id to user data, as this view has seen them join.
        assertEquals("success {getUserList={alice=A}}", host.call(channel(2), "getUserList", null));
        assertEquals("success null", host.call(channel(2), "setUserData", args("userid", "alice", "userdata", "A2")));
        assertEquals("success A2", host.call(channel(2), "getUserData", args("userid", "alice")));
        // Renaming keeps the user data: the entry moves from alice to al.
        assertEquals("success null", host.call(channel(2), "setUserNewId", args("olduserid", "alice", "newuserid", "al")));
        assertEquals("success {getUserList={al=A2}}", host.call(channel(2), "getUserList", null));

        assertEquals("success null", host.call(channel(1), "localunPublish", null));
        // Alice's unpublish still reaches bob under her engine id alice, while RemoteUserLeft
        // carries the data A2 set on bob's side.
        assertEvent(2, "RemoteUserUnPublished", "\"alice\"");
        assertEquals("success null", host.call(channel(1), "leaveRoom", null));
        assertEvent(2, "RemoteUserLeft", "\"A2\"");
        assertEvent(1, "RoomState", "\"IDLE\"");
        assertEvent(1, "RoomLeft", "\"alice\"");
        // Once bob's room is empty, getUserList answers an error text instead of a map.
        assertEquals("success setUserNewIdError,房间内没有人", host.call(channel(2), "getUserList", null));

        join(1, "room-users", "alice", "A1");
        // destory also takes alice out of the room, and a second destory gets an error text.
        assertEquals("success null", host.call(channel(1), "destory", null));
        assertEvent(2, "RemoteUserLeft", "\"A1\"");
        assertEquals("success DestoryError，未创建引擎", host.call(channel(1), "destory", null));
        // After re-init and re-join, disposing the view also makes alice leave; idle runs what
        // dispose posted before the event is checked.
        host.call(channel(1), "initQnRtc", args("rtcType", "0"));
        join(1, "room-users", "alice", "A3");
        alice.dispose();
        FlutterHost.idle();
        assertEvent(2, "RemoteUserLeft", "\"A3\"");
    }

    @Test
    public void micAndRemoteAudioFlags() {
        // Before any engine exists, the mic and remote-mute calls answer with error texts.
        host.create(FPQnRtc.SIGN, 1, null);
        assertEquals("success 设置麦克风静音失败，未开启连麦引擎", host.call(channel(1), "setMic", args("muted", true)));
        assertEquals("success 设置远端静音失败，未开启连麦引擎", host.call(channel(1), "toggleMuted", null));
        initView(1);
        join(1, "room-mic", "alice", "A");
        initView(2);
        join(2, "room-mic", "bob", "B");

        // Muting the local mic is seen by the other user as RemoteUserMuted.
        assertEquals("success null", host.call(channel(1), "setMic", args("muted", true)));
        assertEquals("success true", host.call(channel(1), "getMic", null));
        assertEvent(2, "RemoteUserMuted", "\"alice\"");
        host.call(channel(1), "toggleMic", null);
        assertEquals("success false", host.call(channel(1), "getMic", null));

        // Remote audio reads as muted before any setMuted: setMuted sets the flag, toggleMuted
        // flips it, and the last engine log line records the state.
        assertEquals("success true", host.call(channel(1), "getMuted", null));
        host.call(channel(1), "setMuted", args("muted", false));
        assertEquals("success false", host.call(channel(1), "getMuted", null));
        host.call(channel(1), "toggleMuted", null);
        assertEquals("success true", host.call(channel(1), "getMuted", null));
        assertEquals("remote audio muted true", logs("QNRTCEngine").get(logs("QNRTCEngine").size() - 1));
    }

    @Test
    public void mergeLaysOutVideoInJoinOrderAndStops() {
        initView(1);
        join(1, "room-merge", "alice", "A");
        host.call(channel(1), "localPublish", null);
        // Stopping before any merge has started is answered with an error text.
        assertEquals("success StopMergeError，无法停止", host.call(channel(1), "stopMerge", null));
        assertEquals("success null", host.call(channel(1), "localMerge", null));
        assertEvent(1, "Merge", "\"Success\"");
        assertTrue(logs("QNRTCEngine").contains("merge layout of room-merge: alice-1 at 0,0 size 0x0"));

        // Every method of this listener does nothing, so carol can join and publish without a
        // platform view of her own.
        QNRTCEngineEventListener silent = (QNRTCEngineEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {QNRTCEngineEventListener.class}, (proxy, method, arguments) -> null);
        QNRTCEngine carol = QNRTCEngine.createEngine(host.activity, new QNRTCSetting().setVideoEncodeFormat(new QNVideoFormat(640, 480, 30)), silent);
        carol.joinRoom(token("room-merge", "carol"));
        List<QNTrackInfo> cameras = Arrays.asList(carol.createTrackInfoBuilder().setSourceType(QNSourceType.VIDEO).create(),
                carol.createTrackInfoBuilder().setSourceType(QNSourceType.VIDEO).create());
        // Two video tracks: split(2, 480, 848) gives two full-height columns of 240x848, at x 0
        // and 240.
        carol.publishTracks(cameras);
        assertEquals("success null", host.call(channel(1), "remoteMerge", null));
        assertTrue(logs("QNRTCEngine").containsAll(Arrays.asList("merge layout of room-merge: carol-1 at 0,0 size 240x848",
                "merge layout of room-merge: carol-2 at 240,0 size 240x848")));
        // With one track left, carol-2 takes the whole 480x848 canvas at 0,0.
        carol.unPublishTracks(cameras.subList(0, 1));
        host.call(channel(1), "remoteMerge", null);
        assertTrue(logs("QNRTCEngine").contains("merge layout of room-merge: carol-2 at 0,0 size 480x848"));

        assertEquals("success null", host.call(channel(1), "stopMerge", null));
        assertTrue(logs("QNRTCEngine").contains("merge of room-merge stopped"));
        assertEquals("success StopMergeError，无法停止", host.call(channel(1), "stopMerge", null));
    }

    @Test
    public void splitTilesTheCanvasRowByRow() {
        // 3 cells on 480x848: two columns give two rows of height 424; the top row halves the
        // width, and the lone cell below spans it.
        List<QNMergeTrackOption> cells = SplitUtils.split(3, 480, 848);
        int[][] expected = {{0, 0, 240, 424}, {240, 0, 240, 424}, {0, 424, 480, 424}};
        assertEquals(3, cells.size());
        for (int i = 0; i < 3; i++) {
            QNMergeTrackOption cell = cells.get(i);
            assertArrayEquals(expected[i], new int[] {cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight()});
        }
    }

    @Test
    public void joinErrorsAndKickOut() {
        initView(1);
        // Without a token the join is refused in the reply; with a malformed one the call succeeds
        // and the failure comes back as an Error event carrying 10001.
        assertEquals("success joinRoomError，请确认参数!", host.call(channel(1), "joinRoom", args("userid", "alice", "roomid", "r")));
        host.call(channel(1), "joinRoom", args("userid", "alice", "roomid", "r", "token", "not-a-token"));
        assertTrue(host.events.stream().anyMatch(event -> event.contains("\"type\":\"Error\"") && event.contains("10001")));
        host.create(FPQnRtc.SIGN, 2, null);
        assertEquals("success LocalPublishError,请进行初始化!", host.call(channel(2), "localPublish", null));

        join(1, "room-kick", "alice", "A");
        initView(2);
        // A second join as alice in the same room kicks the first view out, which is told through
        // KickedOut with the user id.
        join(2, "room-kick", "alice", "A again");
        assertEvent(1, "KickedOut", "\"alice\"");
    }
}
