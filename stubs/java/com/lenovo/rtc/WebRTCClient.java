/*
 * Stand-in for the RTC SDK's client. The call server and media engine behind it can't be had here:
 * it keeps the connection state, answers each request's listener from that state, and logs every
 * call it gets under the tag "WebRTCClient". Events come from the call server, so it sends none.
 */
package com.lenovo.rtc;

import android.content.Context;
import android.util.Log;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.VideoRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebRTCClient {
    private static final String TAG = "WebRTCClient";
    private static WebRTCClient instance;

    private ClientEvents eventsCallback;
    private volatile boolean connected;

    public enum RTCCallType {
        P2P, N2N
    }

    public enum RecordStatus {
        STARTED, STOPPED
    }

    public interface RTCListener {
        void onSuccess();

        void onFailure(int reason);
    }

    public interface RequestRenderCallbacks {
        VideoRenderer.Callbacks getRenderForUser(String name);
    }

    public interface ClientEvents {
        void onCallIncoming(String userId, String ownerId, RTCCallType callType);

        void onCallConnected(String userId, RTCCallType callType);

        void onCallRejected(String userId, RTCCallType callType);

        void onCallCanceled(String userId, RTCCallType callType);

        void onCallHangUp(String userId, RTCCallType callType);

        void onContactUpdate(String userId, boolean isOnline);

        void onCallTerminated(String userId, RTCCallType callType);

        void onCallUserOffline(String userId, RTCCallType callType);

        void onCallTimeOut(String userId, RTCCallType callType);

        void onRemoteDraw(String drawData, String userId, RTCCallType callType);

        void onConnectionError(int error);

        void onUserLoginAlert(String hintMsg);

        void onIceDisconnected(String userId, RTCCallType callType);

        void onIceFailed(String userId, RTCCallType callType);

        void onJoinedGroupCall(ArrayList<String> userLists);

        void onNewJoinGroupCall(String userId);

        void onUserOffline(String userId);

        void onUserLeftGroupCall(String userId);

        void onFileShared(String userId, String url);

        void onPeerConnectionStats(String userId, int receiveKbs, int sendKbs, String localConType);

        void onCallUserBusy(String userId, RTCCallType callType);

        void onInviteUserOffline(String userId, RTCCallType callType);

        void onInviteUserBusy(String userId, RTCCallType callType);

        void onRecordStatus(RecordStatus recordStatus);
    }

    public static synchronized WebRTCClient getInstance() {
        if (instance == null) {
            instance = new WebRTCClient();
        }
        return instance;
    }

    public void setEventsCallback(ClientEvents events) {
        log("setEventsCallback", events);
        eventsCallback = events;
    }

    public void createPeerConnectionFactory(Context context, PeerConnectionUtil.PeerConnectionParameters parameters,
            EglBase eglBase, List<PeerConnection.IceServer> iceServers) {
        log("createPeerConnectionFactory", iceServers);
    }

    public void connectWSServer(String url, String userId, RTCListener listener) {
        log("connectWSServer", url, userId);
        if (url != null && !url.isEmpty() && userId != null && !userId.isEmpty()) {
            connected = true;
            listener.onSuccess();
        } else {
            listener.onFailure(-1);
        }
    }

    public void disconnectWebSocket(RTCListener listener) {
        log("disconnectWebSocket");
        answer(listener);
        connected = false;
    }

    public void makeCall(String userId, RequestRenderCallbacks renders, boolean video, RTCListener listener,
            RTCCallType callType) {
        log("makeCall", userId, video, callType);
        answer(listener);
    }

    public void inviteUser(String userId, RTCListener listener) {
        log("inviteUser", userId);
        answer(listener);
    }

    public void answerCall(RequestRenderCallbacks renders, boolean video, RTCListener listener) {
        log("answerCall", video);
        answer(listener);
    }

    public void cancelCall(String userId, RTCListener listener) {
        log("cancelCall", userId);
        answer(listener);
    }

    public void rejectCall(RTCListener listener) {
        log("rejectCall");
        answer(listener);
    }

    public void hangUpCall(RTCListener listener) {
        log("hangUpCall");
        answer(listener);
    }

    public void sendRemoteDraw(String drawData, String userId, RTCListener listener) {
        log("sendRemoteDraw", drawData, userId);
        answer(listener);
    }

    public void record(RTCListener listener) {
        log("record");
        answer(listener);
    }

    public void stopRecord(RTCListener listener) {
        log("stopRecord");
        answer(listener);
    }

    public void shareFile(String fileUrl, boolean isAllUser, String[] userIds) {
        log("shareFile", fileUrl, isAllUser, Arrays.toString(userIds));
    }

    public void updateImageBuffer(byte[] data, int width, int height, int rotation) {
        log("updateImageBuffer", data.length, width + "x" + height, rotation);
    }

    private void answer(RTCListener listener) {
        if (connected) {
            listener.onSuccess();
        } else {
            listener.onFailure(-1);
        }
    }

    private static void log(String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.d(TAG, line.toString());
    }
}
