/*
 * Binds or verifies a phone number for a user, depending on the ProtocolCode in the input map, and
 * reports through bindCellphoneListener. open reads UserID, PhoneNum and ProtocolCode from the
 * map, adds the stored session from SharedPreferencesUtils to the header, and posts a
 * BindCellPhoneBean through HttpRequest. When the server returns code 0, the number and its state
 * are saved to shared preferences for "0033" and "0051" before the listener is told; other
 * protocol codes only notify. Failures reach the listener as a UserMgrException carrying either
 * the server code or a local code.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.BindCellPhoneBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class BindCellphoneOperate extends NetOperate {
    
    @Override
    public void open(Context context, Object obj, UserMgringListener listener) {
        Map<String, String> map = (Map<String, String>) obj;
        LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
        
        // Without a context or listener nothing is sent and no callback is made, so the caller
        // receives no result at all.
        if (context == null || listener == null) {
            return;
        }
        
        String userId = map.get("UserID");
        String phoneNum = map.get("PhoneNum");
        String protoCode = map.get("ProtocolCode");
        
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("UserGid", userId);
        headMap.put("ProtocolCode", protoCode);
        // The session comes from the saved login info, so a login must have been stored earlier
        // for the header to carry one.
        headMap.put("Session", loginInfo.mSession);
        Header header = ProtocolUtils.getHeader(context, headMap);
        
        BindCellPhoneBean bindCell = new BindCellPhoneBean();
        bindCell.setHeader(header);
        bindCell.mUserId = userId;
        bindCell.mPhoneNumber = phoneNum;
        if(protoCode.equals("0051")){// 绑定手机号码的时候 才传验证码
            String verifyCode = map.get("InspectCode");
            bindCell.mInspectCode = verifyCode;
        }
        

        try {
            Request req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bindCell));
            String response = req.open();
            // An empty body, like a null one, is reported as code 1151.
            if (TextUtils.isEmpty(response)) {
                listener.bindCellphoneListener(new UserMgrException(1151, String.valueOf(1151)));
                LogUtils.i("thz", "response is null");
            } else {
                BindCellPhoneBean responseBean = Message.getInstance().getResponse(response, BindCellPhoneBean.class);
                if(responseBean == null){
                    listener.bindCellphoneListener(new UserMgrException(1151, "1151"));
                    LogUtils.i("thz", "bean is null");
                    return;
                }
                String rtnCode = responseBean.getRtnCode();
                if (!TextUtils.isEmpty(rtnCode)) {
                    int code = Integer.parseInt(rtnCode);
                    // Local state is written only on success: protocol "0033" with code 0 saves
                    // the phone with state "0", and "0051" saves it with state "1"; both then
                    // report code 0.
                    if(code == 0){
                        if(protoCode.equals("0033")){// 关联
                            UserMgrBean.BindInfo uTel = new UserMgrBean.BindInfo();
                            uTel.mUserBindTel = phoneNum;
                            uTel.mBindTelState = "0";// 待验证
                            SharedPreferencesUtils.setBindCell(context, uTel);
                            listener.bindCellphoneListener(new UserMgrException(0, rtnCode));
                        }else if(protoCode.equals("0051")){// 激活
                            UserMgrBean.BindInfo uTel = new UserMgrBean.BindInfo();
                            uTel.mUserBindTel = phoneNum;
                            uTel.mBindTelState = "1";// 已验证
                            SharedPreferencesUtils.setBindCell(context, uTel);
                            listener.bindCellphoneListener(new UserMgrException(0, rtnCode));
                        }else{
                            if (listener != null) {
                                listener.bindCellphoneListener(new UserMgrException(0, rtnCode));
                            }
                        }
                            
                    }else{
                        // Non-zero server codes are forwarded as both number and string, with no
                        // change to stored state.
                        listener.bindCellphoneListener(new UserMgrException(code,rtnCode));
                    }
                }else{
                    listener.bindCellphoneListener(new UserMgrException(1151, "1151"));
                    LogUtils.i("thz", "rtnCode is null");
                }
            }
        } catch (UserMgrException e) {
            // The caught exception itself is dropped; this path reports code 1131 with detail
            // "1151".
            listener.bindCellphoneListener(new UserMgrException(1131, "1151"));
            LogUtils.e("thz", "UserMgrException");
        }
        
    }
    
}
