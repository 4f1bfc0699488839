/*
 * Unbinds an email, cellphone or company account from a user by sending one protocol request and
 * reporting every outcome through the listener's unBindPhoneListener. The caller's map supplies
 * UserID, PhoneNum, ProtocolCode and AccountType, and stored login info supplies the session. A
 * local guard can stop the call before any request is built. When the server returns code 0, the
 * matching binding cached in SharedPreferences is cleared so local state follows the server.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.UnbindCellPhoneBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class UnBindCellphoneOperate extends NetOperate {

    @Override
    public void open(Context context, Object param, UserMgringListener listener) {
        //解绑该用户手机号码
        Map mParam = (Map)param;
        // Login info may be null; the session header field is then null and the self-unbind guard
        // below is skipped.
        LoginInfo mLoginInfo = SharedPreferencesUtils.getLoginInfo(context);
        String mUserId = (String)mParam.get("UserID");
        String phoneNum = (String)mParam.get("PhoneNum");
        String protocolCode = (String)mParam.get("ProtocolCode");
        String accountType = (String)mParam.get("AccountType");

        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put("UserGid",mUserId);
        param1.put("ProtocolCode", protocolCode);
        param1.put("Session", mLoginInfo != null ? mLoginInfo.mSession : null);
        //不能解绑当前登录帐户
        if(null != mLoginInfo && !accountType.equals("3")){//非解绑公司可以解绑此用户
            if(!TextUtils.isEmpty(mLoginInfo.mUserId) && mLoginInfo.mUserId.equals(phoneNum)) {
                if(listener != null) {
                    listener.unBindPhoneListener(new UserMgrException(1131, "1154"));
                }
                return;
            }
        }

        // The header takes its protocol code from the caller's map.
        Header header = ProtocolUtils.getHeader(context,param1);
        UnbindCellPhoneBean mBindBean = new UnbindCellPhoneBean();
        mBindBean.setHeader(header);
        mBindBean.mUserId = mUserId;
        mBindBean.mAccountName = phoneNum;
        mBindBean.mAccountType = accountType;
        try {
            // ProtocolUtils.getMessage serializes the bean, and open() returns the response text;
            // a UserMgrException from either lands in the catch below.
            Request mRequest = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, mBindBean));
            String response = mRequest.open();
            // An empty response, an unparseable response and an empty return code all give the
            // same 1131/"1151" result as a thrown UserMgrException.
            if (TextUtils.isEmpty(response)) {
                listener.unBindPhoneListener(new UserMgrException(1131, "1151"));
            } else {
                UnbindCellPhoneBean mCellphoneBean = Message.getInstance().getResponse(response, UnbindCellPhoneBean.class);
                if (mCellphoneBean == null) {
                    listener.unBindPhoneListener(new UserMgrException(1131, "1151"));
                } else {
                    String code = mCellphoneBean.getRtnCode();
                    int rtnCode;
                    if (TextUtils.isEmpty(code)) {
                        listener.unBindPhoneListener(new UserMgrException(1131, "1151"));
                    } else {
                        // Both branches pass the server's own code, so a reply of "0" reaches the
                        // listener as (0, "0") and "7" as (7, "7").
                        rtnCode = Integer.parseInt(code);
                        if (rtnCode == 0){
                            // Only on success is the local binding cleared, chosen by account
                            // type: "0" email, "1" cellphone, "3" company.
                            if ("0".equals(accountType)){
                                SharedPreferencesUtils.setBindEmail(context,null);
                            }
                            if ("1".equals(accountType)){
                                SharedPreferencesUtils.setBindCell(context,null);
                            }
                            if ("3".equals(accountType)) {
                                //清除用户关联的公司信息
                                UserMgrBean.UserData data = SharedPreferencesUtils.getUserData(context) != null ? SharedPreferencesUtils.getUserData(context) : new UserMgrBean.UserData();
                                data.mCompanyId = "";
                                data.mCompanyName = "";
                                SharedPreferencesUtils.setUserData(context, data);
                                SharedPreferencesUtils.setBindCompany(context,null);
                            }
                            listener.unBindPhoneListener(new UserMgrException(rtnCode, code));
                        } else {
                            listener.unBindPhoneListener(new UserMgrException(rtnCode, code));
                        }
                        return;
                    }
                }
            }
        } catch (UserMgrException e) {
            listener.unBindPhoneListener(new UserMgrException(1131, "1151"));
        }
    }
}
