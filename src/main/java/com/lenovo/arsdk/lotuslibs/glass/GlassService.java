/*
 * Relays events from the shared WebRTCClient singleton to the rest of the app as broadcast
 * Intents. onCreate registers the service as the client's event callback, and each callback then
 * logs the event and sends an Intent with its own action string. Most callbacks pack their
 * arguments into a Bundle under fixed keys, while a few send only the action. Receivers must
 * filter on these exact action strings and read the same keys with matching types. The only state
 * held is the client reference, and binding is not supported.
 */
package com.lenovo.arsdk.lotuslibs.glass;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.rtc.WebRTCClient;
import com.lenovo.rtc.WebRTCClient.ClientEvents;
import com.lenovo.rtc.WebRTCClient.RTCCallType;

import java.util.ArrayList;

/**
 * Implements every ClientEvents callback as a one-way translation to a broadcast. No callback
 * returns data to the client or changes its state.
 */
public class GlassService extends Service implements ClientEvents {

    private static final String TAG = "GlassService";
    /**
     * Holds the singleton fetched in onCreate. It is used only to register this service as the
     * events callback.
     */
    private WebRTCClient webRtcClient;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Registration happens each time the service is created. Client events reach this instance
        // only after setEventsCallback has run.
        webRtcClient = WebRTCClient.getInstance();
        webRtcClient.setEventsCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call ends here and throws, so the service works only as a started
        // service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCallIncoming(String userId, String ownerId, RTCCallType callType) {
        Log.d(TAG, "onCallIncoming userId is: " + userId + "roomOwner is: " + ownerId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_incoming");
        // setPackage limits delivery to receivers inside this app's own package, so the call data
        // is not broadcast system-wide. Every method below does the same.
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        // The RTCCallType enum is stored as a Serializable, so receivers cast it back to
        // RTCCallType when reading "callType".
        mBundle.putSerializable("callType", callType);
        // Only N2N calls forward the real ownerId. For any other call type the caller's userId is
        // sent as "ownerId" instead. For example, a non-N2N call from user A with owner B
        // broadcasts ownerId A, so receivers always find an owner key.
        if (callType == RTCCallType.N2N) {
            mBundle.putSerializable("ownerId", ownerId);
        } else {
            mBundle.putSerializable("ownerId", userId);
        }
        intent.putExtras(mBundle);
        sendBroadcast(intent);

    }

    @Override
    public void onCallConnected(String userId, RTCCallType callType) {
        Log.d(TAG, "onCallConnected userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_connected");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // Same payload shape as the other per-call events: "userId" plus "callType".
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCallRejected(String userId, RTCCallType callType) {
        Log.d(TAG, "onCallRejected userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_rejected");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // Payload keys match onCallConnected, so one receiver can share parsing code across call
        // events if it switches on the action.
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCallCanceled(String userId, RTCCallType callType) {
        Log.d(TAG, "onCallCanceled userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_canceled");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);

    }

    @Override
    public void onCallHangUp(String userId, RTCCallType callType) {
        Log.d(TAG, "onCallHangUp userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_hangup");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onContactUpdate(String userId, boolean isOnline) {
        Log.d(TAG, "onContactUpdate rtc");
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncontact_update");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        // The boolean is boxed to Boolean for putSerializable, so "online" holds a Boolean object
        // in the Bundle.
        mBundle.putSerializable("online", isOnline);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCallTerminated(String userId, RTCCallType callType) {
        Log.d(TAG, "onCallTerminated userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_terminated");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        // Terminated, hang-up, cancel and reject each carry an identical payload and differ only
        // in the action string.
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCallUserOffline(String userId, RTCCallType callType) {
        Log.d(TAG, "onUserOffline userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_user_offline");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCallTimeOut(String userId, RTCCallType callType) {
        Log.d(TAG, "onCallTimeOut userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.oncall_timeout");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onRemoteDraw(String drawData, String userId, RTCCallType callType) {
        // drawData is logged in full before being forwarded, so large draw payloads also appear in
        // the debug log.
        Log.d(TAG, "onRemoteDraw userId is: " + userId + "callType is: " + callType + "drawData is: " + drawData);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.onremotedraw");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        // drawData is forwarded unchanged as a String under "drawData". Any parsing is left to the
        // receiver.
        mBundle.putSerializable("drawData", drawData);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onConnectionError(int error) {
        Log.d(TAG, "onConnectionError error is: " + error);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.onconnection_error");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // The int error code is boxed to Integer under "errorCode".
        mBundle.putSerializable("errorCode", error);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onUserLoginAlert(String hintMsg) {
        Log.d(TAG, "onUserLoginAlert");
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.login_alert");
        intent.setPackage(getPackageName());
        // hintMsg is only received: the broadcast carries the action alone and no extras.
        sendBroadcast(intent);
    }

    @Override
    public void onIceDisconnected(String userId, WebRTCClient.RTCCallType callType) {
        Log.d(TAG, "onIceDisconnected userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.ice_disconnected");
        intent.setPackage(getPackageName());
        // No extras are attached. userId and callType are only logged here, whereas onIceFailed
        // sends both.
        sendBroadcast(intent);

    }

    @Override
    public void onIceFailed(String userId, WebRTCClient.RTCCallType callType) {
        Log.d(TAG, "onIceFailed userId is: " + userId + "callType is: " + callType);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.ice_failed");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("callType", callType);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onJoinedGroupCall(ArrayList<String> userLists) {
        Log.d(TAG, "onJoinedGroupCall userLists is: " + userLists);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.onjoined_group_call");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // ArrayList is Serializable, so the whole list travels under "userLists".
        mBundle.putSerializable("userLists", userLists);
        // The callback has no call-type argument, so callType is fixed to N2N for receivers that
        // expect the key.
        mBundle.putSerializable("callType", RTCCallType.N2N);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onNewJoinGroupCall(String userId) {
        Log.d(TAG, "onNewJoinGroupCall userId is: " + userId);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.onnew_join_call");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        // As in onJoinedGroupCall, callType is fixed to N2N because none is passed in.
        mBundle.putSerializable("callType", RTCCallType.N2N);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onUserOffline(String userId) {
        Log.d(TAG, "onUserOffline userId is: " + userId);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.onuser_offline");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        intent.putExtras(mBundle);
        // Carries only "userId", with no callType, unlike onCallUserOffline, which sends both.
        sendBroadcast(intent);
    }

    @Override
    public void onUserLeftGroupCall(String userId) {
        Log.d(TAG, "onUserLeftGroupCall userId is: " + userId);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.onuser_leftgroup");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onFileShared(String userId, String url) {
        Log.d(TAG, "onFileShared userId is: " + userId + ",fileUrl=" + url);
        Intent intent = new Intent();
        // Receivers must filter on this exact action string, "onfile_shares".
        intent.setAction("lenovo.remote.onfile_shares");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userId", userId);
        mBundle.putSerializable("fileUrl", url);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onPeerConnectionStats(String user_id, int receive_kbs, int send_kbs, String local_con_type) {
        Log.d(TAG, "onPeerConnectionStats " + "userID : " + user_id + ", " + "receive_kbs = "
                + receive_kbs + " " + "send_kbs = " + send_kbs + " " + "local_con_type : " + local_con_type);
        Intent intent = new Intent();
        intent.setAction("lenovo.remote.peercon_status");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // Unlike the other callbacks, this one uses typed putString and putInt, so receivers read
        // these keys with getString and getInt. The kbs values are passed through exactly as
        // received.
        mBundle.putString("userId", user_id);
        mBundle.putInt("receive_kbs", receive_kbs);
        mBundle.putInt("send_kbs", send_kbs);
        mBundle.putString("local_con_type", local_con_type);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCallUserBusy(String userId, WebRTCClient.RTCCallType callType) {
        Log.d(TAG, "onCallUserBusy userId is: " + userId);
        Intent intent = new Intent();
        // This action and the two invite actions below lack the "remote" segment used elsewhere,
        // and they send no extras. userId and callType are only logged.
        intent.setAction("lenovo.make_call_busy");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onInviteUserOffline(String userId, WebRTCClient.RTCCallType callType) {
        Log.d(TAG, "onInviteUserOffline userId is: " + userId);
        Intent intent = new Intent();
        intent.setAction("lenovo.invite_user_offline");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onInviteUserBusy(String userId, WebRTCClient.RTCCallType callType) {
        Log.d(TAG, "onInviteUserBusy userId is: " + userId);
        Intent intent = new Intent();
        intent.setAction("lenovo.invite_user_busy");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onRecordStatus(WebRTCClient.RecordStatus recordStatus) {
        Log.d(TAG, "onRecordStatus recordStatus is: " + recordStatus);
        Intent intent = new Intent();
        intent.setAction("lenovo.onrecord_status");
        intent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // The RecordStatus enum is serialized under "recordStatus".
        mBundle.putSerializable("recordStatus", recordStatus);
        intent.putExtras(mBundle);
        sendBroadcast(intent);

    }

}
