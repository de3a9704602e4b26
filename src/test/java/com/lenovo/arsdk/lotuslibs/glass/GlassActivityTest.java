/*
 * Drives GlassActivity and GlassService under Robolectric and checks what they send by reading the
 * Android log. Each Unity message appears under the tag "Unity" as "BaseManager.<method>
 * <message>", and each WebRTCClient call appears under the tag "WebRTCClient" as its name and
 * arguments. setUp builds the activity, then the service from the intent the activity started,
 * then closes the shared client's connection and clears the log, so each test counts only its own
 * lines. Answers to requests are polled for with await, since they may come later. Events fired on
 * the service travel as broadcasts and reach Unity only once deliver runs the main looper.
 */
package com.lenovo.arsdk.lotuslibs.glass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lenovo.rtc.WebRTCClient;
import com.lenovo.rtc.WebRTCClient.RTCCallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.VideoRenderer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class GlassActivityTest {
    /**
     * A JSON array of one TURN entry; connectBuildsIceServersFromTurnEntries checks the ice server
     * list the client gets from it.
     */
    private static final String TURN = "[\"turn:host:3478:user:pa:ss\"]";

    /**
     * Kept so teardownDropsRemotePlanesAndEvents can pause, stop and destroy the same activity.
     */
    private ActivityController<GlassActivity> controller;
    private GlassActivity activity;
    /**
     * Tests call its client-event methods directly to fire the events the client would deliver.
     */
    private GlassService service;
    private Intent startedService;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume;
        // startRegistersTheCallEventsAndStartsTheService checks the receiver and service this
        // leaves behind.
        controller = Robolectric.buildActivity(GlassActivity.class).setup();
        activity = controller.get();
        startedService = shadowOf(activity).getNextStartedService();
        // Created from the very intent the activity passed to startService.
        service = Robolectric.buildService(GlassService.class, startedService).create().get();
        // The client is one shared instance: every test starts from a closed connection.
        activity.disconnectWSServer();
        // Waits for the answer to that disconnect, so it can't land after the clear below and be
        // counted by a test.
        awaitUnity("OnDisconnectWSServerResultA", 1);
        // Drops setUp's lines, including the service's setEventsCallback call, so each test's
        // counts start from zero.
        ShadowLog.clear();
    }

    /** The lines, once at least count of them have come; there must be count of them. */
    private static List<String> await(Supplier<List<String>> lines, int count) {
        // Polls up to 500 times, 10 ms apart, so about five seconds at most. The loop stops as
        // soon as count lines exist, and the assertion also fails when more than count have come,
        // printing the lines found.
        List<String> found = lines.get();
        for (int i = 0; i < 500 && found.size() < count; i++) {
            sleep(10);
            found = lines.get();
        }
        assertEquals(found.toString(), count, found.size());
        return found;
    }

    /** The messages sent to Unity's method, once count of them have come. */
    private static List<String> awaitUnity(String method, int count) {
        return await(() -> unity(method), count);
    }

    private static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The trailing space keeps one method from picking up the lines of another method
            // whose name starts with its own.
            if (item.msg.startsWith("BaseManager." + method + " ")) {
                // 13 is the length of "BaseManager." plus the space, so
                // "BaseManager.OnMakeCallResultA 0" gives "0".
                messages.add(item.msg.substring(method.length() + 13));
            }
        }
        return messages;
    }

    /** The calls that the client got, of the methods whose names match the pattern. */
    private static List<String> client(String methods) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebRTCClient")) {
            // The line's first word must match the whole pattern, so "record|stopRecord" takes
            // just those two calls, and "makeCall" matches no longer name that starts with it.
            if (item.msg.split(" ")[0].matches(methods)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption fails the test rather than cutting a wait short unnoticed.
            throw new AssertionError(e);
        }
    }

    private void connect(String userId, int width, int height) {
        activity.connectWSServer("ws://localhost:8080", TURN, userId, width, height, 10);
        // Exactly one answer, "0", is success; any other connect answer already in the log would
        // break the count of one.
        assertEquals(Arrays.asList("0"), awaitUnity("OnConnectWSServerResultA", 1));
    }

    /** Delivers the service's broadcasts, as Android's main looper would. */
    private static void deliver() {
        // The service's broadcasts wait in the main looper's queue; idling it runs every queued
        // receiver before the assertions read the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoRenderer.Callbacks render(String name) {
        // Reads the activity's private requestVideoRender field. As the video tests show, the
        // connected user's own id gets the local renderer, other ids get a remote one, and an
        // empty name gets null.
        WebRTCClient.RequestRenderCallbacks renders = ReflectionHelpers.getField(activity, "requestVideoRender");
        return renders.getRenderForUser(name);
    }

    private static VideoRenderer.I420Frame frame(int width, int height, int rotation) {
        // The Y plane has width*height bytes of 1, and the U and V planes a quarter of that,
        // filled with 2 and 3, with strides width, width/2 and width/2; 1280x720 gives 921600 and
        // 230400 bytes.
        int size = width * height;
        ByteBuffer[] planes = {plane(size, 1), plane(size / 4, 2), plane(size / 4, 3)};
        return ReflectionHelpers.callConstructor(VideoRenderer.I420Frame.class,
                ClassParameter.from(int.class, width), ClassParameter.from(int.class, height),
                ClassParameter.from(int.class, rotation),
                ClassParameter.from(int[].class, new int[] {width, width / 2, width / 2}),
                ClassParameter.from(ByteBuffer[].class, planes), ClassParameter.from(long.class, 0L));
    }

    private static ByteBuffer plane(int size, int value) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) value);
        return ByteBuffer.wrap(bytes);
    }

    private static byte[] filled(int size, int value) {
        return plane(size, value).array();
    }

    @Test
    public void startRegistersTheCallEventsAndStartsTheService() throws Exception {
        // The activity must have registered exactly one receiver on the application.
        List<ShadowApplication.Wrapper> receivers = shadowOf(activity.getApplication()).getRegisteredReceivers();
        assertEquals(1, receivers.size());
        IntentFilter filter = receivers.get(0).intentFilter;
        // Every public field of CommonData is read as a static String action, and the filter must
        // hold each one except LENOVO_REMOTE_PEERCON_STATUS.
        for (Field field : CommonData.class.getFields()) {
            String action = (String) field.get(null);
            assertEquals(action, !action.equals(CommonData.LENOVO_REMOTE_PEERCON_STATUS), filter.hasAction(action));
        }
        assertEquals(GlassService.class.getName(), startedService.getComponent().getClassName());
    }

    @Test
    public void serviceStartMakesItTheEventsCallback() {
        // A service created later replaces the callback; setUp's own setEventsCallback line was
        // cleared, so exactly one line remains.
        GlassService another = Robolectric.buildService(GlassService.class).create().get();
        assertEquals(Arrays.asList("setEventsCallback " + another), client("setEventsCallback"));
    }

    @Test
    public void connectBuildsIceServersFromTurnEntries() {
        connect("alice", 1280, 720);
        assertEquals(Arrays.asList("createPeerConnectionFactory [turn:host:3478[user:pa:ss]]"),
                client("createPeerConnectionFactory"));
        assertEquals(Arrays.asList("connectWSServer ws://localhost:8080 alice"), client("connectWSServer"));

        // Text that is not JSON still connects, with an empty ice server list.
        activity.connectWSServer("ws://localhost:8080", "not json", "alice", 1280, 720, 10);
        assertEquals(Arrays.asList("0", "0"), awaitUnity("OnConnectWSServerResultA", 2));
        assertEquals("createPeerConnectionFactory []", client("createPeerConnectionFactory").get(1));

        // An empty URL makes the client fail with -1, which Unity gets as is.
        activity.connectWSServer("", TURN, "alice", 1280, 720, 10);
        assertEquals("-1", awaitUnity("OnConnectWSServerResultA", 3).get(2));
    }

    @Test
    public void disconnectAnswersUnity() {
        connect("alice", 1280, 720);
        // The first disconnect succeeds and closes the connection, so the second fails with -1.
        // The two answers may arrive in either order, hence the sort, which puts "-1" before "0".
        activity.disconnectWSServer();
        activity.disconnectWSServer();
        assertEquals(Arrays.asList("-1", "0"), sorted(awaitUnity("OnDisconnectWSServerResultA", 2)));
    }

    private static List<String> sorted(List<String> messages) {
        messages.sort(null);
        return messages;
    }

    @Test
    public void makeCallPassesTheCallType() {
        connect("alice", 1280, 720);
        // Call type 0 becomes P2P and 1 becomes N2N, both as video calls.
        activity.makeCall("bob", 0);
        activity.makeCall("carol", 1);
        assertEquals(Arrays.asList("0", "0"), awaitUnity("OnMakeCallResultA", 2));
        assertEquals(Arrays.asList("makeCall bob true P2P", "makeCall carol true N2N"), client("makeCall"));

        // Type 2 gives no client call and, after a 100 ms wait, still no Unity answer.
        activity.makeCall("dave", 2);
        assertEquals(2, client("makeCall").size());
        sleep(100);
        assertEquals(2, unity("OnMakeCallResultA").size());
    }

    @Test
    public void callRequestsReachTheClientAndAnswerUnity() {
        connect("alice", 1280, 720);
        // While connected, all six requests succeed; answerCall asks the client for no video.
        requests();
        assertEquals(Arrays.asList("inviteUser bob", "answerCall false", "cancelCall bob", "rejectCall",
                "hangUpCall", "sendRemoteDraw line bob"), client("inviteUser|answerCall|cancelCall|rejectCall|hangUpCall|sendRemoteDraw"));
        for (String method : RESULTS) {
            assertEquals(method, Arrays.asList("0"), awaitUnity(method, 1));
        }

        // After the disconnect, the same six requests fail with -1, each as the second answer of
        // its method.
        activity.disconnectWSServer();
        awaitUnity("OnDisconnectWSServerResultA", 1);
        requests();
        for (String method : RESULTS) {
            assertEquals(method, Arrays.asList("0", "-1"), awaitUnity(method, 2));
        }
    }

    private static final String[] RESULTS = {"OnInviteUserResultA", "OnAnswerCallResultA", "OnCancelCallResultA",
            "OnRejectCallResultA", "OnHangUpCallResultA", "OnSendRemoteDrawResultA"};

    private void requests() {
        activity.inviteUser("bob");
        activity.answerCall();
        activity.cancelCall("bob");
        activity.rejectCall();
        activity.hangUpCall();
        activity.sendRemoteDraw("line", "bob");
    }

    @Test
    public void setMicMuteMutesTheMicrophone() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        activity.setMicMute(true);
        assertTrue(audio.isMicrophoneMute());
        activity.setMicMute(false);
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void deviceIdDependsOnThePhoneRadio() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        shadowOf(telephony).setDeviceId("imei");
        // With no phone radio, the ANDROID_ID setting is used; with GSM, the telephony device id
        // is used.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals("android-id", activity.getDeviceId());
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("imei", activity.getDeviceId());
        // Unprivileged from Android 10: the platform refuses the device id.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("android-id", activity.getDeviceId());
    }

    @Test
    public void recordingAnswersOneOrZero() {
        connect("alice", 1280, 720);
        // Recording answers "1" when the client succeeds, for start and stop alike.
        activity.startRecordVideo();
        assertEquals(Arrays.asList("1"), awaitUnity("OnRecordStatusA", 1));
        activity.stopRecordVideo();
        assertEquals(Arrays.asList("1", "1"), awaitUnity("OnRecordStatusA", 2));
        assertEquals(Arrays.asList("record", "stopRecord"), client("record|stopRecord"));

        // Once disconnected, the client fails and Unity gets "0" as the third status.
        activity.disconnectWSServer();
        awaitUnity("OnDisconnectWSServerResultA", 1);
        activity.startRecordVideo();
        assertEquals("0", awaitUnity("OnRecordStatusA", 3).get(2));
    }

    @Test
    public void shareFileHandsTheClientItsUsers() {
        // No connection comes first: the call takes no listener, and the user array is logged
        // through Arrays.toString.
        activity.shareFile("http://localhost/a.pdf", true, new String[] {"bob", "carol"});
        assertEquals(Arrays.asList("shareFile http://localhost/a.pdf true [bob, carol]"), client("shareFile"));
    }

    @Test
    public void cameraBufferFramesGoToTheClient() {
        // Without a connection, one camera buffer reaches the client: 1382400 bytes, which is
        // 1280*720*3/2, at 1280x720 and rotation 180.
        activity.OnRecordDataReady();
        assertEquals(Arrays.asList("updateImageBuffer 1382400 1280x720 180"), client("updateImageBuffer"));
    }

    @Test
    public void textureFramesAreCapturedAtTheRequestedSize() {
        connect("alice", 1280, 720);
        // Texture 5 starts capturing, and the first frame is expected at the connect size of
        // 1280x720.
        activity.OnTextureIDReady(5);
        assertEquals("updateImageBuffer 1382400 1280x720 180", awaitClient("updateImageBuffer", 1).get(0));
        activity.StopTextureCapturing();
        // Waits for the encode thread's last log line before the next capture starts.
        await(() -> {
            List<String> ended = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity-GLCapture")) {
                if (item.msg.equals("EncodeThread error : finally ")) {
                    ended.add(item.msg);
                }
            }
            return ended;
        }, 1);
        activity.OnTextureIDReady(6);
        awaitClient("updateImageBuffer", 2);
        activity.StopTextureCapturing();

        // A second activity connected at 640x480 captures at that size, 640*480*3/2 = 460800
        // bytes. Its connect answer is the second in the log, since the first connect's answer was
        // not cleared.
        GlassActivity small = Robolectric.buildActivity(GlassActivity.class).setup().get();
        small.connectWSServer("ws://localhost:8080", TURN, "alice", 640, 480, 10);
        awaitUnity("OnConnectWSServerResultA", 2);
        small.OnTextureIDReady(7);
        assertEquals("updateImageBuffer 460800 640x480 180", awaitClient("updateImageBuffer", 3).get(2));
        small.StopTextureCapturing();
    }

    private static List<String> awaitClient(String method, int count) {
        return await(() -> client(method), count);
    }

    @Test
    public void localVideoKeepsOnly1280x720Frames() {
        connect("alice", 1280, 720);
        VideoRenderer.Callbacks local = render("alice");
        // For the connected user's own id, a frame of another size than 1280x720 is released,
        // which leaves its yuvPlanes null, and nothing is stored.
        VideoRenderer.I420Frame small = frame(640, 480, 0);
        local.renderFrame(small);
        assertNull(small.yuvPlanes);
        assertNull(activity.getLocal_dataY());

        // A 1280x720 frame is copied plane by plane into the activity's local buffers.
        local.renderFrame(frame(1280, 720, 0));
        assertArrayEquals(filled(921600, 1), activity.getLocal_dataY());
        assertArrayEquals(filled(230400, 2), activity.getLocal_dataU());
        assertArrayEquals(filled(230400, 3), activity.getLocal_dataV());
    }

    @Test
    public void remoteVideoFillsTheUsersPlanesAndTellsUnity() {
        connect("alice", 1280, 720);
        VideoRenderer.Callbacks remote = render("bob");
        // A 640x480 remote frame is stored under the user and announced to Unity as JSON with its
        // size, user and rotation.
        remote.renderFrame(frame(640, 480, 90));
        assertArrayEquals(filled(307200, 1), activity.getRemote_dataY("bob"));
        assertArrayEquals(filled(76800, 2), activity.getRemote_dataU("bob"));
        assertArrayEquals(filled(76800, 3), activity.getRemote_dataV("bob"));
        assertEquals(Arrays.asList("{\"width\":640,\"height\":480,\"user_id\":\"bob\",\"rotation\":90}"),
                unity("OnGetRemoteYUVA"));

        // A 1920x1080 frame is released without a Unity message, and the earlier 640x480 planes
        // stay in place.
        VideoRenderer.I420Frame large = frame(1920, 1080, 0);
        remote.renderFrame(large);
        assertNull(large.yuvPlanes);
        assertEquals(1, unity("OnGetRemoteYUVA").size());
        assertEquals(307200, activity.getRemote_dataY("bob").length);
        assertNull(render(""));
    }

    @Test
    public void callStateEventsReachUnity() {
        // P2P appears as callType 0 and N2N as 1. For an incoming P2P call, the reported ownerId
        // is the caller's id, not the owner passed in.
        service.onCallIncoming("bob", "owner", RTCCallType.N2N);
        service.onCallIncoming("bob", "owner", RTCCallType.P2P);
        service.onCallConnected("bob", RTCCallType.P2P);
        service.onCallRejected("bob", RTCCallType.N2N);
        service.onCallCanceled("bob", RTCCallType.P2P);
        service.onCallHangUp("bob", RTCCallType.N2N);
        service.onCallTimeOut("bob", RTCCallType.P2P);
        deliver();
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":1,\"ownerId\":\"owner\"}",
                "{\"userId\":\"bob\",\"callType\":0,\"ownerId\":\"bob\"}"), unity("OnCallIncomingA"));
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":0}"), unity("OnCallConnectedA"));
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":1}"), unity("OnCallRejectedA"));
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":0}"), unity("OnCallCanceledA"));
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":1}"), unity("OnCallHangUpA"));
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":0}"), unity("OnCallTimeOutA"));
    }

    @Test
    public void callEndsReachUnityWithTheirErrorCodes() {
        // The ends carry error codes -1, -2 and -3. The four events give three messages, and the
        // total count shows that none went to another Unity method.
        service.onCallTerminated("bob", RTCCallType.P2P);
        service.onCallUserOffline("bob", RTCCallType.P2P);
        service.onIceDisconnected("bob", RTCCallType.P2P);
        service.onIceFailed("bob", RTCCallType.N2N);
        deliver();
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"callType\":0,\"errorCode\":-1}",
                "{\"userId\":\"bob\",\"callType\":0,\"errorCode\":-2}",
                "{\"userId\":\"bob\",\"callType\":1,\"errorCode\":-3}"), unity("OnCallTerminatedA"));
        assertEquals(3, ShadowLog.getLogsForTag("Unity").size());
    }

    @Test
    public void presenceEventsReachUnity() {
        service.onContactUpdate("bob", true);
        // The hint text is not passed on: Unity gets an empty message.
        service.onUserLoginAlert("elsewhere");
        service.onConnectionError(7);
        deliver();
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"online\":true}"), unity("OnContactUpdateA"));
        assertEquals(Arrays.asList(""), unity("OnLoginAlertA"));
        assertEquals(Arrays.asList("7"), unity("OnConnectionErrorA"));
    }

    @Test
    public void remoteDrawingReachesUnity() {
        service.onRemoteDraw("line", "bob", RTCCallType.P2P);
        deliver();
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"drawData\":\"line\",\"callType\":0}"),
                unity("OnRemoteDrawA"));
    }

    @Test
    public void groupMeetingEventsReachUnity() {
        // The group join is reported with callType 1, while offline and departed users come as
        // bare ids.
        service.onJoinedGroupCall(new ArrayList<>(Arrays.asList("alice", "bob")));
        service.onNewJoinGroupCall("carol");
        service.onUserOffline("bob");
        service.onUserLeftGroupCall("carol");
        deliver();
        assertEquals(Arrays.asList("{\"userLists\":[\"alice\",\"bob\"],\"callType\":1}"), unity("OnMeetingJoinedA"));
        assertEquals(Arrays.asList("{\"userId\":\"carol\",\"callType\":1}"), unity("OnMeetingNewJoinA"));
        assertEquals(Arrays.asList("bob"), unity("OnUserOfflineA"));
        assertEquals(Arrays.asList("carol"), unity("OnUserLeftGroupCallA"));
    }

    @Test
    public void fileSharedReachesUnity() {
        service.onFileShared("bob", "http://localhost/a.pdf");
        deliver();
        // The URL's slashes arrive escaped as \/ in the JSON.
        assertEquals(Arrays.asList("{\"userId\":\"bob\",\"fileUrl\":\"http:\\/\\/localhost\\/a.pdf\"}"),
                unity("OnFileSharedA"));
    }

    @Test
    public void busyAndOfflineAnswerTheirRequests() {
        // Busy and offline replies come as failed answers to the request: -13 for a busy user and
        // -2 for an offline invitee.
        service.onCallUserBusy("bob", RTCCallType.P2P);
        service.onInviteUserBusy("bob", RTCCallType.N2N);
        service.onInviteUserOffline("carol", RTCCallType.N2N);
        deliver();
        assertEquals(Arrays.asList("-13"), unity("OnMakeCallResultA"));
        assertEquals(Arrays.asList("-13", "-2"), unity("OnInviteUserResultA"));
    }

    @Test
    public void recordStatusEventReachesUnity() {
        service.onRecordStatus(WebRTCClient.RecordStatus.STOPPED);
        deliver();
        assertEquals(Arrays.asList("STOPPED"), unity("OnRecordStatusA"));
    }

    @Test
    public void connectionStatsAreBroadcast() {
        List<Intent> received = new ArrayList<>();
        // The activity's receiver leaves this action out, so the test registers its own to see the
        // service's stats broadcast.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(CommonData.LENOVO_REMOTE_PEERCON_STATUS), Context.RECEIVER_NOT_EXPORTED);
        service.onPeerConnectionStats("bob", 300, 200, "relay");
        deliver();
        assertEquals(1, received.size());
        assertEquals("bob", received.get(0).getStringExtra("userId"));
        assertEquals(300, received.get(0).getIntExtra("receive_kbs", 0));
        assertEquals(200, received.get(0).getIntExtra("send_kbs", 0));
        assertEquals("relay", received.get(0).getStringExtra("local_con_type"));
    }

    @Test
    public void teardownDropsRemotePlanesAndEvents() {
        // destroy must drop a remote frame stored before teardown, and events fired after it must
        // not reach Unity.
        render("bob").renderFrame(frame(640, 480, 0));
        controller.pause().stop().destroy();
        assertNull(activity.getRemote_dataY("bob"));
        service.onCallConnected("bob", RTCCallType.P2P);
        deliver();
        assertEquals(Arrays.asList(), unity("OnCallConnectedA"));
    }
}
