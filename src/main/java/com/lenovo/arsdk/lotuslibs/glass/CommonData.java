/*
 * Defines dotted string identifiers for call, network, group-call, file-sharing and recording
 * events. The Unity method names for many of the same events are in BaseUnityConfig. These are
 * plain constants with no logic, so a sender and a receiver match on an event only if both use the
 * same constant.
 */
package com.lenovo.arsdk.lotuslibs.glass;

/**
 * 简介：Android基础调用Android统一配置
 */
public class CommonData
{
    public static final String LENOVO_REMOTE_ONCALLINCOMING = "lenovo.remote.oncall_incoming";                 //来电
    public static final String LENOVO_REMOTE_ONCALLCONNECTED = "lenovo.remote.oncall_connected";               //接通电话
    public static final String LENOVO_REMOTE_ONCALLREJECTED = "lenovo.remote.oncall_rejected";                 //拒绝接听
    public static final String LENOVO_REMOTE_ONCALLCANCELED = "lenovo.remote.oncall_canceled";                 //取消呼出
    public static final String LENOVO_REMOTE_ONCALLHANGUP = "lenovo.remote.oncall_hangup";                     //电话挂机
    public static final String LENOVO_REMOTE_ONCONTACT_UPDATE = "lenovo.remote.oncontact_update";              //联系人更新
    public static final String LENOVO_REMOTE_ONREMOTEDRAW = "lenovo.remote.onremotedraw";                      //远程画线
    public static final String LENOVO_REMOTE_ONCONNECTION_ERROR = "lenovo.remote.onconnection_error";         //连接网络错误
    public static final String LENOVO_REMOTE_ONCALL_TERMINATED = "lenovo.remote.oncall_terminated";            //连接中断
    /**
     * This value is for a callee who is offline when called; ONUSER_OFFLINE below is for a user
     * who goes offline during a call, and its value differs.
     */
    public static final String LENOVO_REMOTE_ONCALL_USER_OFFLINE = "lenovo.remote.oncall_user_offline";        //呼叫用户不在线
    public static final String LENOVO_REMOTE_LOGIN_ALERT = "lenovo.remote.login_alert";                        //其他地方登录
    public static final String LENOVO_REMOTE_ONCALL_TIMEOUT = "lenovo.remote.oncall_timeout";                  //呼叫超时

    /**
     * These two entries divide connection loss by cause, no network versus a poor one, and
     * BaseUnityConfig has no method name for either.
     */
    public static final String LENOVO_REMOTE_ICE_DISCONNECTED = "lenovo.remote.ice_disconnected";              //无网络，连接断开
    public static final String LENOVO_REMOTE_ICE_FAILED = "lenovo.remote.ice_failed";                          //网络条件差，连接中断
    public static final String LENOVO_REMOTE_ONJOINED_GROUP_CALL = "lenovo.remote.onjoined_group_call";        //加入会议
    public static final String LENOVO_REMOTE_ONNEW_JOIN_CALL = "lenovo.remote.onnew_join_call";                //新成员加入会议

    /**
     * The value ends in "shares" while the constant name says SHARE, so code should use the
     * constant rather than retype the string.
     */
    public static final String LENOVO_REMOTE_ONFILE_SHARE = "lenovo.remote.onfile_shares";                     //文件分享
    public static final String LENOVO_REMOTE_ONUSER_OFFLINE = "lenovo.remote.onuser_offline";                  //通话中用户下线
    public static final String LENOVO_REMOTE_ONUSER_LEFTGROUP = "lenovo.remote.onuser_leftgroup";              //群组通话中成员离开

    /**
     * Reports the status of the point-to-point connection; BaseUnityConfig has no method name for
     * it.
     */
    public static final String LENOVO_REMOTE_PEERCON_STATUS = "lenovo.remote.peercon_status";                  //点对点连接上
    /**
     * This value and the three below it lack the "remote" segment that the entries above share, so
     * matching on that prefix would miss them.
     */
    public static final String LENOVO_MAKE_CALL_BUSY = "lenovo.make_call_busy";                                //点对点呼叫忙
    public static final String LENOVO_INVITE_USER_BUSY = "lenovo.invite_user_busy";                            //邀请用户忙
    public static final String LENOVO_INVITE_USER_OFFLINE = "lenovo.invite_user_offline";                      //邀请用户不在线
    public static final String LENOVO_ONRECORD_STATUS = "lenovo.onrecord_status";                              //录视频状态值

}
