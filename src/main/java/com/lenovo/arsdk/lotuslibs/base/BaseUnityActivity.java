/*
 * Acts as the Android side of a video-call activity that hosts Unity. Subclasses implement the
 * abstract signalling operations, and the callUnity* helpers pass each call event or operation
 * result to the Unity object named by BaseUnityConfig.UNITY_INTERFACE as a string message. Local
 * video reaches the WebRTCClient through onPreviewFrame, either as a raw YUV buffer or, after
 * OnTextureIDReady, through a GLCapture that is created on first use and reads the stored texture.
 * onCreate fetches the NdkUtils and WebRTCClient instances, onResume fetches the client again, and
 * onDestroy releases the native download buffer and clears the per-user remote YUV maps.
 */
package com.lenovo.arsdk.lotuslibs.base;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.arsdk.lotuslibs.opengl.GLCapture;
import com.lenovo.arsdk.lotuslibs.utils.NdkUtils;
import com.lenovo.rtc.WebRTCClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

abstract public class BaseUnityActivity extends UnityPlayerActivity
{
    private static final String BASE_TAG = "BaseUnityActivity";

    /**
     * Fetched from WebRTCClient.getInstance() in onCreate and again in every onResume;
     * onPreviewFrame does nothing while this is null.
     */
    protected WebRTCClient webRtcClient;

    /**
     * Set in onCreate, or on demand by instanceNDK, and nulled in onDestroy after its buffer is
     * released, so a later initRTCUnityDownBuff fetches the instance again.
     */
    private NdkUtils mNdkUtils;

    /**
     * Local Y, U and V planes returned by the getLocal_data* getters; nothing in this class writes
     * them, so they stay null unless a subclass fills them.
     */
    protected byte[] local_dataY;
    protected byte[] local_dataU;
    protected byte[] local_dataV;
    /**
     * -1 means no texture yet; onPreviewFrame only captures ids above zero, so an id of 0 is
     * skipped as well.
     */
    protected int mTextureID = -1;
    /**
     * Built on the first texture-path frame and then reused; StopTextureCapturing stops it but
     * keeps the instance, so the next texture frame restarts it through the isRunning check.
     */
    private GLCapture mGLCapture;

    /**
     * Remote planes keyed by user id, one map per plane; the getRemote_data* getters read them and
     * onDestroy clears all three.
     */
    protected HashMap<String, byte[]> RemoteMapY = new HashMap<>();
    protected HashMap<String, byte[]> RemoteMapU = new HashMap<>();
    protected HashMap<String, byte[]> RemoteMapV = new HashMap<>();

    /**
     * Read only when the GLCapture is first built; changing them after the first texture frame
     * does not affect the existing capture.
     */
    protected int requestVideoWidth = 1280;
    protected int requestVideoHeight = 720;
    protected int requestVideoFPS = 10;

    /**
     * Passes a caller-owned buffer to the native layer only if it is non-null and size fits it;
     * for example, size 2000 with a 1024-byte array only logs an error.
     */
    protected void initRTCUnityDownBuff(byte[] buff, int size)
    {
        instanceNDK();

        if (buff != null && size <= buff.length)
        {
            mNdkUtils.initRTCDownBuff(buff, size);
        }
        else
        {
            Log.e(BASE_TAG, "Error initRTCDownBuff by buff or size Error!!!");
        }
    }

    /**
     * Each callUnity* helper hands its string unchanged to UnitySendMessage, which calls the named
     * method on the Unity object; the payload format is whatever the caller builds.
     */
    protected void callUnityGetRemoteYUV(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_GET_REMOTE_YUV, pdata);
    }

    protected void callUnityRemoteDraw(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_REMOTE_DRAW_CONTROL, pdata);
    }

    protected void callUnityIncoming(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_INCOMING, pdata);
    }

    protected void callUnityCallConnected(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_CONNECTED, pdata);
    }

    protected void callUnityCallRejected(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_REJECTED, pdata);
    }

    protected void callUnityCallCanceled(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_CANCEL, pdata);
    }

    protected void callUnityCallHangup(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_HANGUP, pdata);
    }

    protected void callUnityContactUpdate(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CONTACT_UPDATE, pdata);
    }

    protected void callUnityConnectionError(String errCode)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CONNECTION_ERROR, errCode);
    }

    protected void callUnityCallTerminated(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_TERMINATED, pdata);
    }

    protected void callUnityCallTimeOut(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_TIMEOUT, pdata);
    }

    protected void callUnityCallMeetingJoined(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_MEETING_JOINED, pdata);
    }

    protected void callUnityCallMeetingNewJoin(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CALL_MEETING_NEW_JOIN, pdata);
    }

    /**
     * Sends an empty string because this event carries no payload.
     */
    protected void callUnityLoginAlert()
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_LOGIN_ALERT, "");
    }

    protected void callUnityFileShared(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_FILE_SHARED, pdata);
    }

    protected void callUnityUserOffline(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_USER_OFFLINE, pdata);
    }

    protected void callUnityUserLeftGroup(String pdata)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_USER_LEFTGROUP, pdata);
    }

    protected void callUnityRTCmakeCallResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_MAKECALL_RESULT, result);
    }

    protected void callUnityRTCanswerCallResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_ANSWERCALL_RESULT, result);
    }

    protected void callUnityRTCconnectWSResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CONNECTWS_RESULT, result);
    }

    protected void callUnityRTCdisconnectWSResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_DISCONNECTWS_RESULT, result);
    }

    protected void callUnityRTCcancelCallResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_CANCELCALL_RESULT, result);
    }

    protected void callUnityRTCrejectCallResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_REJECTCALL_RESULT, result);
    }

    protected void callUnityRTChangUpCallResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_HANGUPCALL_RESULT, result);
    }

    protected void callUnityRTCsendRemoteDrawResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_SEND_REMOTEDRAW_RESULT, result);
    }

    protected void callUnityRTCinviteUserResult(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_INVITEUSER_RESULT, result);
    }

    protected void callUnityRTCRecordStatus(String result)
    {
        UnityPlayer.UnitySendMessage(BaseUnityConfig.UNITY_INTERFACE, BaseUnityConfig.UNITY_RECORD_STATUS, result);
    }

    /**
     * The width, height and fps passed here are separate from requestVideoWidth,
     * requestVideoHeight and requestVideoFPS, which only configure GLCapture.
     */
    abstract public void connectWSServer(String wsUrl, String turnUrl, String userId, int nWidth,
            int nHeight, int nFps);

    abstract public void disconnectWSServer();

    abstract public void makeCall(String userId, int callType);

    abstract public void inviteUser(String userId);

    abstract public void answerCall();

    abstract public void cancelCall(String userId);

    abstract public void rejectCall();

    abstract public void hangUpCall();

    abstract public void sendRemoteDraw(String drawData, String userId);

    abstract public void setMicMute(boolean mute);

    abstract public String getDeviceId();

    abstract public void startRecordVideo();

    abstract public void stopRecordVideo();

    abstract public void shareFile(String fileUrl, boolean isAllUser, String[] userLists);

    abstract public void OnRecordDataReady();

    //视频数据通过TextureID返回
    public void OnTextureIDReady(int textureID)
    {
        // The id is stored before the frame call so that the id check inside onPreviewFrame sees
        // the new value.
        mTextureID = textureID;
        onPreviewFrame(null, true);//Set true to force use GLCapture
    }

    public void StopTextureCapturing()
    {
        if(mGLCapture!=null)
        {
            mGLCapture.stopCapturing();
        }
    }

    public void onPreviewFrame(byte[] yuvData, boolean useTexture)
    {
        if(webRtcClient != null)
        {
            // The raw path always passes a fixed 1280x720 size with rotation 180, whatever the
            // requestVideo* fields hold.
            if(!useTexture) //old logic
            {
                webRtcClient.updateImageBuffer(yuvData,1280,720,180);
            }
            else
            {
                // The first texture frame builds and configures the capture with rotation 180;
                // later frames only restart it if stopped and then push the current texture.
                if (mGLCapture == null)
                {
                    mGLCapture = new GLCapture();
                    mGLCapture.initCapturing(requestVideoWidth, requestVideoHeight, requestVideoFPS, 180, webRtcClient);
                }
                if(!mGLCapture.isRunning())
                {
                    mGLCapture.startCapturing();
                }
                if(mTextureID > 0)
                {
                    mGLCapture.captureFrame(mTextureID);
                }
            }
        }
    }

    public byte[] getLocal_dataY()
    {
        return local_dataY;
    }

    public byte[] getLocal_dataU()
    {
        return local_dataU;
    }

    public byte[] getLocal_dataV()
    {
        return local_dataV;
    }

    public byte[] getRemote_dataY(String userid)
    {
        byte[] data = null;
        // Returns null both for an unknown user id and for an id mapped to null.
        if (RemoteMapY.containsKey(userid))
        {
            data = RemoteMapY.get(userid);
        }
        return data;
    }

    public byte[] getRemote_dataU(String userid)
    {
        byte[] data = null;
        if (RemoteMapU.containsKey(userid))
        {
            data = RemoteMapU.get(userid);
        }
        return data;
    }

    public byte[] getRemote_dataV(String userid)
    {
        byte[] data = null;
        if (RemoteMapV.containsKey(userid))
        {
            data = RemoteMapV.get(userid);
        }
        return data;
    }

    /**
     * Lets initRTCUnityDownBuff work before onCreate runs or after onDestroy has nulled the field.
     */
    private void instanceNDK()
    {
        if (mNdkUtils == null)
        {
            mNdkUtils = NdkUtils.Instance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //初始化NDK类方法
        super.onCreate(savedInstanceState);
        // Set here on creation, although instanceNDK would also create it on demand.
        mNdkUtils = NdkUtils.Instance();
        webRtcClient = WebRTCClient.getInstance();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Fetched again on each resume; onPreviewFrame uses whatever instance this returns.
        webRtcClient = WebRTCClient.getInstance();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // super runs first; the null check below makes a second onDestroy skip the native release,
        // and clearing the maps drops every user's remote planes.
        super.onDestroy();

        if (mNdkUtils != null)
        {
            mNdkUtils.releaseRTCDwonBuff();
            mNdkUtils = null;
        }

        RemoteMapY.clear();
        RemoteMapU.clear();
        RemoteMapV.clear();
    }
}
