/*
 * Logs the user out. open copies the stored server id and session into the caller's LogoutReqBean
 * and, if a session exists, sends a protocol 0005 request. Whatever the outcome, it then reports 0
 * to the listener, removes the system account and wipes local login state. The server's return
 * code is only logged and never changes the result. userMgrLogoutCallback captures the outgoing
 * session before clearing it, so its broadcasts can still name the user who logged out.
 * initAllInfo resets each account-related preference to empty or null.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.usermgr.account.UserAccountCallback;
import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.LogoutReqBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * @ClassName: LogoutOperate
 * @Description: Logout operate when user logout
 */
public class LogoutOperate extends NetOperate {

    @Override
    public void open(Context context, Object object, UserMgringListener listener) {
        // The caller supplies the bean and its business id; the user id and session are
        // overwritten from the stored login.
        LogoutReqBean logoutReqBean = (LogoutReqBean) object;
        // The SNS jid is cleared first, even when there is no session.
        SharedPreferencesUtils.setSNSJid(context, "");
        LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
        logoutReqBean.mUserId = loginInfo.mUserServerId;
        logoutReqBean.mSession = loginInfo.mSession;

        // With no session there is nothing to end on the server, so the listener gets 0 and local
        // state is wiped without a request.
        if (TextUtils.isEmpty(loginInfo.mSession)) {
            listener.logoutListener(new UserMgrException(0));
            userMgrLogoutCallback(context, logoutReqBean.mBusinessID, true);
            LogUtils.e("thz", "loginInfo session is null");
            return;
        }

        LogUtils.e("thz", "loginInfo.mUserServerId" + loginInfo.mUserServerId);
        //get the header, with the session
        HashMap<String, Object> headerMap = new HashMap<String, Object>();
        headerMap.put("UserGid", logoutReqBean.mUserId);
        // The session in the header identifies which login the server should end.
        headerMap.put("Session", logoutReqBean.mSession);
        headerMap.put("ProtocolCode", "0005");

        Header header = ProtocolUtils.getHeader(context, headerMap);
        logoutReqBean.setHeader(header);

        try {
            Request request = RequestFactory.getInstance(context, HttpRequest.class,
                    INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, logoutReqBean));
            String str = request.open();
            //write response to bean
            if (str != null) {
                // The reply is parsed only so that its code can be logged.
                LogoutReqBean logoutRes = Message.getInstance().getResponse(str, LogoutReqBean.class);
                String rtnCode = logoutRes.getRtnCode();
                int rtnCodeInt = Integer.valueOf(rtnCode);
                LogUtils.e("thz", "response rtnCodeInt" + rtnCodeInt);
            } else {
                LogUtils.e("thz", "response is null");
            }

        } catch (UserMgrException e) {
            LogUtils.e("thz", "UserMgrException");
        } catch (NullPointerException e) {
            // Catches a NullPointerException, for example from a null parsed reply. The return
            // still runs the finally block first.
            LogUtils.e("thz", "NullPointerException");
            return;
        } finally {
            LogUtils.e("thz", "finally");
            // The finally block runs on every exit from the try block, so the listener always gets
            // 0 and cleanup happens even when the server call failed.
            if (listener != null) {
                listener.logoutListener(new UserMgrException(0, "0"));

            }
            // A failed account removal is only logged before being passed to the base callback;
            // the logout continues regardless.
            UserAccountMgrImpl.getAccountMgr().removeAccount(context, new UserAccountCallback() {
                @Override
                public void resultRemoveAccount(String reason, boolean result) {
                    if (!result) {
                        LogUtils.e("tomreed", " remove account error:" + reason);
                    }
                    super.resultRemoveAccount(reason, result);
                }
            });

            userMgrLogoutCallback(context, logoutReqBean.mBusinessID, true);
        }

    }

    /**
     * Reads the saved session before it is reset so that both broadcasts can carry the outgoing
     * user. It then clears the session, SNS binding and Sina data, and calls initAllInfo.
     */
    private void userMgrLogoutCallback(Context context, String businessId, boolean result) {
        LoginInfo loginInfo = new LoginInfo();
        Intent intent = new Intent("org.coolpadpn.client.INFO_NOTIFICATION_EX");
        LoginInfo savedInfo = SharedPreferencesUtils.getPreferenceLoginSession(context);
        String sessionId = "";
        String userName = "";
        // INFO_MODIFY is sent only when a saved session exists; NOTIFICATION_EX is always sent.
        if (savedInfo != null) {
            userName = savedInfo.mUserServerId;
            sessionId = savedInfo.mSession;

            Intent intentModify = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
            intentModify.putExtra("type", "logout_resut");
            intentModify.putExtra("data1", savedInfo.mUserId);
            intentModify.putExtra("data3", savedInfo.mUserServerId);
            intentModify.putExtra("data4", businessId);
            context.sendBroadcast(intentModify);
        }

        // The session is overwritten with an empty LoginInfo; initAllInfo repeats this together
        // with the remaining keys.
        SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
        SharedPreferencesUtils.setBindSnsAccount(context, "");
        SharedPreferencesUtils.clearSinaInfo(context);
        initAllInfo(context);
        // These are the values captured before clearing, or empty strings if no session was saved.
        intent.putExtra("USERNAME", userName);
        intent.putExtra("SESSION_ID", sessionId);
        context.sendBroadcast(intent);

        Log.v("PAULGRANT", "ACTION_INFO_NOTIFICATION");
    }

    /**
     * Resets every login, binding, user data and SNS preference to an empty string or null,
     * leaving no trace of the previous account.
     */
    private void initAllInfo(Context mContext) {
        LoginInfo loginInfo = new LoginInfo();
        SharedPreferencesUtils.setPreferenceLoginSession(mContext, loginInfo);
        SharedPreferencesUtils.setBindSnsAccount(mContext, "");
        SharedPreferencesUtils.setSNSJid(mContext, "");
        SharedPreferencesUtils.setPrivatePassword(mContext, "");
        SharedPreferencesUtils.setQuickLoginType(mContext, "");
        SharedPreferencesUtils.setUserData(mContext, null);
        SharedPreferencesUtils.setBindInfo(mContext, null);
        SharedPreferencesUtils.setBindDevices(mContext, null);
        SharedPreferencesUtils.clearSinaInfo(mContext);
        SharedPreferencesUtils.setIsNewUser(mContext, "");
    }
}
