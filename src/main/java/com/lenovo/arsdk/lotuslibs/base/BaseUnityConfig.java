/*
 * Holds the Unity-side names used by the callUnity* helpers in BaseUnityActivity. UNITY_INTERFACE
 * names the Unity object that receives messages, and each other constant names a method on that
 * object, passed to UnityPlayer.UnitySendMessage. The names are matched as text, so each value
 * must equal the method name in the Unity script, case included.
 */
package com.lenovo.arsdk.lotuslibs.base;

/**
 * 简介：Android基础调用Unity配置
 */
public class BaseUnityConfig
{
    /**
     * Every helper in BaseUnityActivity sends to this one object, so changing it here redirects
     * all messages at once.
     */
    public static final String UNITY_INTERFACE = "BaseManager";                 //UC3D接口对象名

    public static final String UNITY_CALL_INCOMING = "OnCallIncomingA";         //来电
    public static final String UNITY_CALL_CONNECTED = "OnCallConnectedA";       //接通电话
    public static final String UNITY_CALL_REJECTED = "OnCallRejectedA";         //拒绝接听
    public static final String UNITY_CALL_CANCEL = "OnCallCanceledA";           //取消呼出
    public static final String UNITY_CALL_HANGUP = "OnCallHangUpA";             //电话挂机
    public static final String UNITY_CALL_TIMEOUT = "OnCallTimeOutA";           //电话超时
    public static final String UNITY_CALL_TERMINATED = "OnCallTerminatedA";     //连接中断
    public static final String UNITY_REMOTE_DRAW_CONTROL = "OnRemoteDrawA";     //远程画线
    public static final String UNITY_CONTACT_UPDATE = "OnContactUpdateA";       //联系人更新
    public static final String UNITY_CONNECTION_ERROR = "OnConnectionErrorA";   //连接网络错误
    public static final String UNITY_CALL_MEETING_JOINED = "OnMeetingJoinedA";   //加入会议
    public static final String UNITY_CALL_MEETING_NEW_JOIN = "OnMeetingNewJoinA";   //新成员加入会议

    /**
     * Only a string payload goes with this message, because UnitySendMessage carries text and not
     * the plane bytes.
     */
    public static final String UNITY_GET_REMOTE_YUV = "OnGetRemoteYUVA";        //获取数据
    /**
     * Sent with an empty string by callUnityLoginAlert.
     */
    public static final String UNITY_LOGIN_ALERT = "OnLoginAlertA";             //其他地方登录
    public static final String UNITY_FILE_SHARED = "OnFileSharedA";             //文件分享

    public static final String UNITY_USER_OFFLINE = "OnUserOfflineA";           //通话中用户下线
    public static final String UNITY_USER_LEFTGROUP = "OnUserLeftGroupCallA";   //群组通话中成员离开

    /**
     * The *_RESULT names report the outcome of a request the app made, whereas the names above
     * report events.
     */
    public static final String UNITY_CONNECTWS_RESULT = "OnConnectWSServerResultA";        //连接WebSocket服务结果
    public static final String UNITY_DISCONNECTWS_RESULT = "OnDisconnectWSServerResultA";  //中断WebSocket服务结果
    public static final String UNITY_MAKECALL_RESULT = "OnMakeCallResultA";                //点对点呼叫结果
    public static final String UNITY_ANSWERCALL_RESULT = "OnAnswerCallResultA";            //点对点应答结果
    public static final String UNITY_CANCELCALL_RESULT = "OnCancelCallResultA";            //点对点取消结果
    public static final String UNITY_REJECTCALL_RESULT = "OnRejectCallResultA";            //点对点拒接结果
    public static final String UNITY_HANGUPCALL_RESULT = "OnHangUpCallResultA";            //点对点挂机结果
    public static final String UNITY_SEND_REMOTEDRAW_RESULT = "OnSendRemoteDrawResultA";   //发送远程画线请求结果
    public static final String UNITY_INVITEUSER_RESULT = "OnInviteUserResultA";            //邀请用户通信结果
    /**
     * Sent by callUnityRTCRecordStatus with the status string it is given.
     */
    public static final String UNITY_RECORD_STATUS = "OnRecordStatusA";                    //录像状态
}
