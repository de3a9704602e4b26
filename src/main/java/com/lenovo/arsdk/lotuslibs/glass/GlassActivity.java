/*
 * Bridges a WebRTC calling client to the callUnity methods it inherits. Outgoing requests such as
 * connectWSServer, makeCall, answerCall and hangUpCall are forwarded to the inherited
 * webRtcClient, each with its own RTCListener that reports 0 or a failure code back on a new
 * thread. Call events arrive as app broadcasts, which callingReceiver turns into JSON strings for
 * the matching callUnity method. Video frames reach the renderers chosen by RequestVideoRender:
 * the login user's frames go into shared 1280x720 plane buffers, and each remote user's frames go
 * into per-user arrays published through RemoteMapY/U/V. onCreate must run first, because it
 * creates the EglBase, the renderers and the frame buffer that later calls depend on.
 */
package com.lenovo.arsdk.lotuslibs.glass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lenovo.arsdk.lotuslibs.base.BaseUnityActivity;
import com.lenovo.rtc.PeerConnectionUtil;
import com.lenovo.rtc.WebRTCClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.VideoRenderer;

public class GlassActivity extends BaseUnityActivity {
    private static final String TAG = "GlassActivity";
    /**
     * Holds 1382400 bytes, which is 921600 + 2 × 230400: one Y plane plus two quarter-size chroma
     * planes for a 1280x720 frame (1280 × 720 = 921600). The same array goes to
     * initRTCUnityDownBuff in onCreate and to onPreviewFrame in OnRecordDataReady.
     */
    private byte[] yuvbuff = new byte[1382400];
    /**
     * dataY, dataU and dataV are refilled in place by VideoRenderCallbackLocal for every 1280x720
     * local frame. Their references are also stored in the inherited local_dataY/U/V fields, so
     * readers of those fields always see the latest frame's bytes.
     */
    private byte[] dataY = new byte[921600];
    private byte[] dataU = new byte[230400];
    private byte[] dataV = new byte[230400];
    private byte[] dataY720 = new byte[921600];
    private byte[] dataU720 = new byte[230400];
    private byte[] dataV720 = new byte[230400];
    private boolean initbuff;

    private enum CallType {
        MO, MT
    };

    /**
     * Set to MT when an incoming-call broadcast arrives and to MO in makeCall, so it records which
     * side started the current call.
     */
    private CallType innerType;
    /**
     * Written only by makeCall with callType 0. N2N calls leave it unchanged.
     */
    private String remoteUserIdP2P;
    private List<String> remoteUserIdsN2N;
    /**
     * The ownerId extra from the last incoming-call broadcast, kept after the event has been
     * forwarded.
     */
    private String incomOwnerId;
    private EglBase rootEglBase;

    private VideoRenderCallbackLocal localRender;
    /**
     * Set from the incoming-call broadcast or by makeCall. It is not reset when a call ends, so it
     * keeps the last call's type.
     */
    WebRTCClient.RTCCallType rtcType;
    private RequestVideoRender requestVideoRender;

    /**
     * Set in connectWSServer and compared in getRenderForUser. Until it is set, every non-empty
     * user name gets a remote renderer, and the local renderer is never chosen.
     */
    private String loginUserId;
    private PeerConnectionUtil.PeerConnectionParameters peerConnectionParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lenovo.remote.oncall_incoming");
        intentFilter.addAction("lenovo.remote.oncall_connected");
        intentFilter.addAction("lenovo.remote.oncall_rejected");
        intentFilter.addAction("lenovo.remote.oncall_canceled");
        intentFilter.addAction("lenovo.remote.oncall_hangup");
        intentFilter.addAction("lenovo.remote.oncontact_update");
        intentFilter.addAction("lenovo.remote.onremotedraw");
        intentFilter.addAction("lenovo.remote.onconnection_error");
        intentFilter.addAction("lenovo.remote.oncall_terminated");
        intentFilter.addAction("lenovo.remote.oncall_user_offline");
        intentFilter.addAction("lenovo.remote.login_alert");
        intentFilter.addAction("lenovo.remote.oncall_timeout");
        intentFilter.addAction("lenovo.remote.ice_disconnected");
        intentFilter.addAction("lenovo.remote.ice_failed");
        intentFilter.addAction("lenovo.remote.onjoined_group_call");
        intentFilter.addAction("lenovo.remote.onnew_join_call");
        intentFilter.addAction("lenovo.remote.onfile_shares");
        intentFilter.addAction("lenovo.remote.onuser_offline");
        intentFilter.addAction("lenovo.remote.onuser_leftgroup");
        intentFilter.addAction("lenovo.make_call_busy");
        intentFilter.addAction("lenovo.invite_user_busy");
        intentFilter.addAction("lenovo.invite_user_offline");
        intentFilter.addAction("lenovo.onrecord_status");

        // From API 33 a runtime receiver must state whether it is exported. RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out; older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callingReceiver, intentFilter);
        }
        // Hands the shared frame buffer to the base class before any frame or record callback can
        // arrive.
        initRTCUnityDownBuff(yuvbuff, yuvbuff.length);

        localRender = new VideoRenderCallbackLocal();
        // This EglBase is passed to createPeerConnectionFactory in connectWSServer, so
        // connectWSServer depends on onCreate having run. It is released in onDestroy.
        rootEglBase = EglBase.create();
        requestVideoRender = new RequestVideoRender();

        // Started with a plain intent; onDestroy does not stop this service.
        Intent serviceIntent = new Intent(this, GlassService.class);
        startService(serviceIntent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay together.
        unregisterReceiver(callingReceiver);
        rootEglBase.release();
    }

    /**
     * Dispatches on the action string. Most branches read the userId and callType extras, put
     * callType in as its enum ordinal, and pass the JSON text to one callUnity method. Any
     * JSONException is rethrown unchecked. Actions with no branch are only logged.
     */
    private BroadcastReceiver callingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "callingReceiver: " + intent.getAction());
            // Besides forwarding the event, this branch records rtcType, incomOwnerId and
            // innerType = MT. answerCall and rejectCall then act on the call these fields
            // describe.
            if ("lenovo.remote.oncall_incoming".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                rtcType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                String ownerId = (String) intent.getSerializableExtra("ownerId");
                incomOwnerId = ownerId;
                innerType = CallType.MT;
                JSONObject extraObject1 = new JSONObject();
                try {
                    extraObject1.put("userId", userId);
                    // rtcType.ordinal() throws NullPointerException if the broadcast carries no
                    // callType extra. The same holds in every branch that reads callType.
                    extraObject1.put("callType", rtcType.ordinal());
                    extraObject1.put("ownerId", ownerId);
                    callUnityIncoming(extraObject1.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.oncall_connected".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject2 = new JSONObject();
                try {
                    extraObject2.put("userId", userId);
                    extraObject2.put("callType", callType.ordinal());
                    callUnityCallConnected(extraObject2.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.oncall_rejected".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject3 = new JSONObject();
                try {
                    extraObject3.put("userId", userId);
                    extraObject3.put("callType", callType.ordinal());
                    callUnityCallRejected(extraObject3.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.oncall_canceled".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject = new JSONObject();
                try {
                    extraObject.put("userId", userId);
                    extraObject.put("callType", callType.ordinal());
                    callUnityCallCanceled(extraObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.oncall_hangup".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject4 = new JSONObject();
                try {
                    extraObject4.put("userId", userId);
                    extraObject4.put("callType", callType.ordinal());
                    callUnityCallHangup(extraObject4.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.oncontact_update".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                // The extra is unboxed from Boolean, so a broadcast without "online" throws
                // NullPointerException here. The errorCode Integer in the connection-error branch
                // behaves the same way.
                boolean online = (Boolean) intent.getSerializableExtra("online");
                JSONObject extraObject5 = new JSONObject();
                try {
                    extraObject5.put("userId", userId);
                    extraObject5.put("online", online);
                    callUnityContactUpdate(extraObject5.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.onremotedraw".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                String drawData = (String) intent.getSerializableExtra("drawData");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");

                JSONObject extraObject6 = new JSONObject();
                try {
                    extraObject6.put("userId", userId);
                    extraObject6.put("drawData", drawData);
                    extraObject6.put("callType", callType.ordinal());
                    callUnityRemoteDraw(extraObject6.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if ("lenovo.remote.onconnection_error".equals(intent.getAction())) {
                int errorCode = (Integer) intent.getSerializableExtra("errorCode");
                // Unlike the other branches, this sends the bare error code as a decimal string
                // instead of a JSON object.
                callUnityConnectionError(String.valueOf(errorCode));
            }
            else if ("lenovo.remote.oncall_terminated".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject7 = new JSONObject();
                // The three branches that end a call share callUnityCallTerminated and differ only
                // in errorCode: -1 for terminated, -2 for the remote user offline, and -3 for ICE
                // failure.
                final int errorCode = -1;
                try {
                    extraObject7.put("userId", userId);
                    extraObject7.put("callType", callType.ordinal());
                    extraObject7.put("errorCode", errorCode);
                    callUnityCallTerminated(extraObject7.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.oncall_user_offline".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject8 = new JSONObject();
                final int errorCode = -2;
                try {
                    extraObject8.put("userId", userId);
                    extraObject8.put("callType", callType.ordinal());
                    extraObject8.put("errorCode", errorCode);
                    callUnityCallTerminated(extraObject8.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.login_alert".equals(intent.getAction())) {
                callUnityLoginAlert();
            }
            else if ("lenovo.remote.oncall_timeout".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject9 = new JSONObject();
                try {
                    extraObject9.put("userId", userId);
                    extraObject9.put("callType", callType.ordinal());
                    callUnityCallTimeOut(extraObject9.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.ice_disconnected".equals(intent.getAction())) {
                // ignored
            }
            else if ("lenovo.remote.ice_failed".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject10 = new JSONObject();
                final int errorCode = -3;
                try {
                    extraObject10.put("userId", userId);
                    extraObject10.put("callType", callType.ordinal());
                    extraObject10.put("errorCode", errorCode);
                    callUnityCallTerminated(extraObject10.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.onjoined_group_call".equals(intent.getAction())) {
                // The cast is unchecked, so the list elements are not verified to be Strings
                // before they are wrapped into a JSONArray under "userLists".
                ArrayList<String> userLists = (ArrayList<String>)intent.getSerializableExtra("userLists");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject11 = new JSONObject();
                try {
                    extraObject11.put("userLists", new JSONArray(userLists));
                    extraObject11.put("callType", callType.ordinal());
                    callUnityCallMeetingJoined(extraObject11.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.onnew_join_call".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                WebRTCClient.RTCCallType callType = (WebRTCClient.RTCCallType) intent.getSerializableExtra("callType");
                JSONObject extraObject12 = new JSONObject();
                try {
                    extraObject12.put("userId", userId);
                    extraObject12.put("callType", callType.ordinal());
                    callUnityCallMeetingNewJoin(extraObject12.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.onfile_shares".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                String fileUrl = (String) intent.getSerializableExtra("fileUrl");
                // The variable name repeats the one in the previous branch. This is legal because
                // each else-if block has its own scope.
                JSONObject extraObject12 = new JSONObject();
                try {
                    extraObject12.put("userId", userId);
                    extraObject12.put("fileUrl", fileUrl);
                    callUnityFileShared(extraObject12.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else if ("lenovo.remote.onuser_offline".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                // This branch and the next pass the raw userId string rather than JSON.
                callUnityUserOffline(userId);
            }
            else if ("lenovo.remote.onuser_leftgroup".equals(intent.getAction())) {
                String userId = (String) intent.getSerializableExtra("userId");
                callUnityUserLeftGroup(userId);
            }
            else if ("lenovo.make_call_busy".equals(intent.getAction())) {
                // Busy is reported as -13 through the same result methods that RTCListener
                // failures use. Invite-offline reuses -2, the code that marks a remote user going
                // offline in a call.
                callUnityRTCmakeCallResult(String.valueOf(-13));
            }
            else if ("lenovo.invite_user_busy".equals(intent.getAction())) {
                callUnityRTCinviteUserResult(String.valueOf(-13));
            }
            else if ("lenovo.invite_user_offline".equals(intent.getAction())) {
                callUnityRTCinviteUserResult(String.valueOf(-2));
            }
            else if ("lenovo.onrecord_status".equals(intent.getAction())) {
                WebRTCClient.RecordStatus recordStatus = (WebRTCClient.RecordStatus) intent.getSerializableExtra("recordStatus");
                // String.valueOf turns a missing extra into the text "null" rather than throwing.
                callUnityRTCRecordStatus(String.valueOf(recordStatus));
            }
        }
    };

    /**
     * The client asks this class for one renderer per participant name. A null or empty name gets
     * no renderer, the login user gets the single shared local renderer, and every other name gets
     * a new VideoRenderCallbackRemote on each request.
     */
    private class RequestVideoRender implements WebRTCClient.RequestRenderCallbacks {
        @Override
        public VideoRenderer.Callbacks getRenderForUser(String name) {
            Log.d(TAG, "name: " + name + ", will return render");
            if (name == null || name.isEmpty()) {
                return null;
            }
            if (name.equals(loginUserId)) {
                return localRender;
            } else {
                return new VideoRenderCallbackRemote(name);
            }
        }

        public RequestVideoRender() {}
    }

    /**
     * Only 1280x720 frames are copied, because the target arrays are sized for that resolution.
     * Frames of any other size are dropped but still released.
     */
    public class VideoRenderCallbackLocal implements VideoRenderer.Callbacks {
        @Override
        public void renderFrame(VideoRenderer.I420Frame i420Frame) {
            if ((i420Frame.width == 1280) && (i420Frame.height == 720)) {
                // Each get() copies the plane from the frame's current buffer position into an
                // array that matches the 1280x720 plane size, overwriting the previous frame.
                i420Frame.yuvPlanes[0].get(dataY);
                i420Frame.yuvPlanes[1].get(dataU);
                i420Frame.yuvPlanes[2].get(dataV);
                local_dataY = dataY;
                local_dataU = dataU;
                local_dataV = dataV;
            }

            // Must run on every path, including dropped frames, so the client can reclaim the
            // frame.
            VideoRenderer.renderFrameDone(i420Frame);
        }
    }

    /**
     * Holds one remote user's Y, U and V planes. They are allocated on the first frame and
     * whenever the frame area changes, and registered in the inherited RemoteMapY/U/V under the
     * user id.
     */
    public class VideoRenderCallbackRemote implements VideoRenderer.Callbacks {
        private String _userID;
        private byte[] _remoteDataY = null;
        private byte[] _remoteDataU = null;
        private byte[] _remoteDataV = null;

        public VideoRenderCallbackRemote(String _userid) {
            this._userID = _userid;
        }

        /**
         * Changes only the id used in later JSON notifications. The maps are updated under the new
         * id only when the buffers are next reallocated.
         */
        public void SetUserID (String _uid) {
            this._userID = _uid;
        }

        public void renderFrame(VideoRenderer.I420Frame i420Frame) {
            // Accepts widths of 1 to 1280 and heights of 1 to 720. Anything else is logged and
            // released without a notification.
            if ((i420Frame.width > 0) && (i420Frame.width <= 1280) && (i420Frame.height > 0) && (i420Frame.height <= 720)) {
                // Reallocation depends only on the area. For example, a first 640x480 frame gives
                // a Y plane of 307200 bytes and U and V planes of 76800 each. A later 480x640
                // frame has the same area and reuses those arrays.
                if ((_remoteDataY == null) || (_remoteDataY.length != (i420Frame.width * i420Frame.height))) {
                    _remoteDataY = new byte[i420Frame.width * i420Frame.height];
                    _remoteDataU = new byte[i420Frame.width * i420Frame.height / 4];
                    _remoteDataV = new byte[i420Frame.width * i420Frame.height / 4];
                    // Putting the new arrays in the maps replaces the user's old entries, so
                    // readers of the maps find the arrays that get() fills below.
                    RemoteMapY.put(_userID, _remoteDataY);
                    RemoteMapU.put(_userID, _remoteDataU);
                    RemoteMapV.put(_userID, _remoteDataV);
                }
            }
            else {
                Log.e(TAG, "Error VideoRenderCallbackRemote Bad resolution var1.width: " +
                        i420Frame.width + "var1.height: " + i420Frame.height);
                VideoRenderer.renderFrameDone(i420Frame);
                return;
            }
            // The planes are copied before the notification is sent, so the arrays are filled when
            // callUnityGetRemoteYUV runs.
            i420Frame.yuvPlanes[0].get(_remoteDataY);
            i420Frame.yuvPlanes[1].get(_remoteDataU);
            i420Frame.yuvPlanes[2].get(_remoteDataV);
            JSONObject extraObject = new JSONObject();
            try {
                extraObject.put("width", i420Frame.width);
                extraObject.put("height", i420Frame.height);
                extraObject.put("user_id", _userID);
                // The rotation is passed through unchanged; the planes themselves are not rotated.
                extraObject.put("rotation", i420Frame.rotationDegree);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callUnityGetRemoteYUV(extraObject.toString());
            // Called after the notification returns, so the frame stays held while
            // callUnityGetRemoteYUV runs.
            VideoRenderer.renderFrameDone(i420Frame);
        }
    }

    /**
     * Passes the shared buffer set up by initRTCUnityDownBuff to onPreviewFrame, with false as its
     * second argument.
     */
    @Override
    public void OnRecordDataReady() {
        onPreviewFrame(yuvbuff, false);
    }

    /**
     * Like every listener here, the callback reports 0 on success or the failure reason as a
     * decimal string. It does this from a new thread, so the callback returns without waiting for
     * callUnityRTCconnectWSResult.
     */
    private final WebRTCClient.RTCListener connectListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "connectWSServer onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCconnectWSResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "connectWSServer onFailure reason: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCconnectWSResult(retBuf);
                }}).start();
        }
    };

    @Override
    public void connectWSServer(String wsUrl, String turnUrl, String userId, int nWidth, int nHeight, int nFps) {
        Log.d(TAG, "connectWSServer Enter!");
        requestVideoWidth = nWidth;
        requestVideoHeight = nHeight;
        requestVideoFPS = nFps;

        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
        // If either wsUrl or turnUrl is null, the list stays empty and the factory is created with
        // no ICE servers.
        if ((wsUrl != null) && (turnUrl != null)) {
            try {
                JSONArray jsonArr = new JSONArray(turnUrl);
                for (int i = 0; i < jsonArr.length(); i++) {
                    // each entry is "uri:host:port:username:password"
                    String tmp = (String)jsonArr.get(i);
                    // The first four colons split the entry. For "turn:host:3478:alice:pw" the url
                    // is "turn:host:3478", the username is "alice" and the password is "pw".
                    // Colons after the fourth stay inside the password.
                    int part1 = tmp.indexOf(":",  0);
                    int part2 = tmp.indexOf(":",  part1 + 1);
                    int part3 = tmp.indexOf(":",  part2 + 1);
                    int part4 = tmp.indexOf(":",  part3 + 1);
                    // An entry with fewer than four colons gets an index of -1, and substring
                    // throws StringIndexOutOfBoundsException. The JSONException catch below does
                    // not handle that.
                    String url = tmp.substring(0, part3);
                    String username = tmp.substring(part3 + 1, part4);
                    String password = tmp.substring(part4 + 1);
                    PeerConnection.IceServer iceServer = new PeerConnection.IceServer(url, username, password);
                    iceServers.add(iceServer);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "connectWSServer iceServers: " + iceServers);
        // Must be set before any call starts, because getRenderForUser compares each participant
        // name with it.
        loginUserId = userId;
        // Passes the requested width, height and fps, with H264 as the video codec and OPUS as the
        // audio codec. The remaining arguments are fixed.
        peerConnectionParameters = new PeerConnectionUtil.PeerConnectionParameters(
                true, false, false,
                nWidth, nHeight, nFps, 512, "H264", true, false, 32, "OPUS", false, false, false);

        webRtcClient.createPeerConnectionFactory(this, peerConnectionParameters, rootEglBase,
                iceServers);
        webRtcClient.connectWSServer(wsUrl, userId, connectListener);
    }

    /**
     * Reports the result of disconnectWebSocket through callUnityRTCdisconnectWSResult, with 0 for
     * success or the failure reason.
     */
    private final WebRTCClient.RTCListener disconnectListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "disconnectWSServer onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCdisconnectWSResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "disconnectWSServer onFailure reason: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCdisconnectWSResult(retBuf);
                }}).start();
        }
    };
    @Override
    public void disconnectWSServer() {
        Log.d(TAG, "disconnectWSServer Enter!");
        webRtcClient.disconnectWebSocket(disconnectListener);
    }

    /**
     * Unlike the other listeners this one is public, but it reports results the same way, through
     * callUnityRTCmakeCallResult.
     */
    public final WebRTCClient.RTCListener rtcMakeCallListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "makeCall onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCmakeCallResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "makeCall onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCmakeCallResult(retBuf);
                }}).start();
        }
    };

    @Override
    public void makeCall(String userId, int callType) {
        Log.d(TAG, "makeCall Enter!");
        // Marks this side as the caller and clears initbuff before the call is placed.
        innerType = CallType.MO;
        initbuff = false;
        // A callType of 0 places a P2P call and remembers the remote id, and 1 places an N2N call.
        // Any other value places no call and reports no result.
        if (callType == 0) {
            remoteUserIdP2P = userId;
            rtcType = WebRTCClient.RTCCallType.P2P;
            webRtcClient.makeCall(userId, requestVideoRender, true, rtcMakeCallListener, WebRTCClient.RTCCallType.P2P);
        } else if (callType == 1) {
            rtcType = WebRTCClient.RTCCallType.N2N;
            webRtcClient.makeCall(userId, requestVideoRender, true, rtcMakeCallListener, WebRTCClient.RTCCallType.N2N);
        }
    }

    private final WebRTCClient.RTCListener rtcAnswerCallListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "answerCall onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCanswerCallResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "answerCall onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCanswerCallResult(retBuf);
                }}).start();
        }

    };

    private final WebRTCClient.RTCListener rtcInviteUserListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "InviteUser onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCinviteUserResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "InviteUser onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCinviteUserResult(retBuf);
                }}).start();
        }

    };
    @Override
    public void inviteUser(String userId) {
        Log.d(TAG, "inviteUser Enter!");
        // The result arrives through rtcInviteUserListener. Busy or offline invitees are reported
        // separately by the receiver's invite broadcasts.
        webRtcClient.inviteUser(userId, rtcInviteUserListener);
    }

    @Override
    public void answerCall() {
        Log.d(TAG, "answerCall Enter!");
        // Answers the call announced by the last incoming-call broadcast, with requestVideoRender
        // supplying renderers for its participants.
        webRtcClient.answerCall(requestVideoRender, false, rtcAnswerCallListener);
    }
    private final WebRTCClient.RTCListener rtcCancelCallListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "CancelCall onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCcancelCallResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "CancelCall onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCcancelCallResult(retBuf);
                }}).start();
        }

    };
    @Override
    public void cancelCall(String userId) {
        Log.d(TAG, "cancelCall Enter!");
        // Cancels the outgoing call to userId. The result comes back through
        // callUnityRTCcancelCallResult.
        webRtcClient.cancelCall(userId, rtcCancelCallListener);
    }

    private final WebRTCClient.RTCListener rtcRejectCallListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "rejectCall onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCrejectCallResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "rejectCall onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCrejectCallResult(retBuf);
                }}).start();
        }

    };

    @Override
    public void rejectCall() {
        Log.d(TAG, "RTCrejectCall Enter!");
        // Rejects the pending incoming call. The result comes back through
        // callUnityRTCrejectCallResult.
        webRtcClient.rejectCall(rtcRejectCallListener);
    }

    private final WebRTCClient.RTCListener rtcHangupCallListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "HangupCall onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTChangUpCallResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "HangupCall onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTChangUpCallResult(retBuf);
                }}).start();
        }

    };

    @Override
    public void hangUpCall() {
        Log.d(TAG, "hangUpCall Enter!");
        // The hang-up result comes back through rtcHangupCallListener. The receiver's hangup and
        // terminated broadcasts report the other side's events separately.
        webRtcClient.hangUpCall(rtcHangupCallListener);
    }

    private final WebRTCClient.RTCListener rtcDrawRemoteListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "drawRemote onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(0);
                    callUnityRTCsendRemoteDrawResult(retBuf);
                }
            }).start();
        }
        @Override
        public void onFailure(final int reason) {
            Log.d(TAG, "drawRemote onFailure: " + reason);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retBuf = String.valueOf(reason);
                    callUnityRTCsendRemoteDrawResult(retBuf);
                }}).start();
        }

    };

    @Override
    public void sendRemoteDraw(String drawData, String userId) {
        Log.d(TAG, "sendRemoteDraw Enter!");
        // Sends drawData to userId. Drawings from others arrive through the receiver's
        // onremotedraw branch.
        webRtcClient.sendRemoteDraw(drawData, userId, rtcDrawRemoteListener);
    }

    @Override
    public void setMicMute(boolean mute) {
        Log.d(TAG, "setMicMute Enter!");
        // AudioManager.setMicrophoneMute applies to the whole device, not only to this call's
        // audio track.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMicrophoneMute(mute);
    }

    @Override
    public String getDeviceId() {
        Log.d(TAG, "getDeviceId Enter!");
        // Returns the value from getDeviceID, whose source depends on the device's phone type.
        return getDeviceID(this);
    }

    /**
     * Reports 1 on success and 0 on failure, discarding the failure reason. Start and stop share
     * this listener, so a successful stop also reports 1.
     */
    private final WebRTCClient.RTCListener recordListener = new WebRTCClient.RTCListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "record onSuccess");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String reBuf = String.valueOf(1);
                    callUnityRTCRecordStatus(reBuf);
                }
            }).start();
        }@Override
        public void onFailure(final int reason) {
        Log.d(TAG, "record onFailure: " + reason);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reBuf = String.valueOf(0);
                callUnityRTCRecordStatus(reBuf);
            }}).start();
        }};

    @Override
    public void startRecordVideo() {
        Log.d(TAG, "startRecordVideo");
        webRtcClient.record(recordListener);
    }

    @Override
    public void stopRecordVideo() {
        Log.d(TAG, "stopRecordVideo");
        // Uses the same listener as startRecordVideo, so the reported value does not show which
        // request finished.
        webRtcClient.stopRecord(recordListener);
    }

    @Override
    public void shareFile(String fileUrl, boolean isAllUser, String[] userLists) {
        Log.d(TAG, "shareFile fileUrl:" + fileUrl);
        // userLists is handed over as given. This class does not check whether isAllUser and
        // userLists agree.
        webRtcClient.shareFile(fileUrl, isAllUser, userLists);
    }

    private String getDeviceID(Context context) {
        // Starts as an empty string, but Settings.Secure.getString may still return null, so
        // callers can receive null.
        String deviceId = "";
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a phone radio report ANDROID_ID. Others ask TelephonyManager for its
        // device id, so the value's format differs between the two kinds of device. From Android
        // 10 only privileged apps may read that id; the others get a SecurityException and report
        // ANDROID_ID too.
        if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            try {
                deviceId = telephony.getDeviceId();
            } catch (SecurityException e) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }
}
