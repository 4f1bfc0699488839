/*
 * Binds a third-party account to a server user: reads the account fields from a string map, builds
 * a request bean whose header carries the user id and protocol code, Base64-encodes the password,
 * sends the message over HTTP and parses the reply into the same bean type. On return code zero,
 * it appends an item element for the account to the XML string kept in shared preferences and then
 * notifies the listener. Results reach the caller through bindSNSAccountListener, with code 0 or
 * the server's code, or the fixed pair 1131/"1151" for local and transport failures.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.RelateSNSAccountBean;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BindSNSAccountOperate extends NetOperate {
    
    @Override
    public void open(Context context, Object obj, UserMgringListener listener) {
        // Unchecked cast: obj must be a Map of strings, and any missing key yields null.
        Map<String, String> map = (Map<String, String>) obj;
        String type = map.get("ThirdPartyType");
        String SNSUserId = map.get("ThirdPartyID");
        String SNSName = map.get("ThirdPartyUserName");
        String SNSPassword = map.get("ThirdPartyPassword");
        String mServerUserId = map.get("UserID"); 
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("UserGid", mServerUserId);
        headMap.put("ProtocolCode", "0085");
        Header header = ProtocolUtils.getHeader(context, headMap);
        
        RelateSNSAccountBean snsAcountBean = new RelateSNSAccountBean();
        snsAcountBean.setHeader(header);
        snsAcountBean.mUserId = mServerUserId;
        snsAcountBean.mThirdPartyID = SNSUserId;// 第三方账号唯一ID
        snsAcountBean.mThirdPartyUserName = SNSName;// 第三方账号名称
        snsAcountBean.mThirdPartyType = type;// 绑定的第三方类型
        
        //需要对密码字符串进行base64编码处理
        String newSNSPassword = "";
        try {
            // ThirdPartyPassword must be non-null here, or getBytes throws a NullPointerException
            // that the catch does not handle.
            newSNSPassword = new String(Base64.encodeBase64(SNSPassword.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // An empty password encodes to an empty string, so it is rejected the same way as a failed
        // encoding.
        if(TextUtils.isEmpty(newSNSPassword)) {
            listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
            return;
        } else {
            snsAcountBean.mThirdPartyPassword = newSNSPassword;//第三方账号密码
        }
        snsAcountBean.mHandleType = "0";//0:rela
        try {
            // The request targets the URL found under SERVER_URL_KEY_WORD and carries the bean
            // serialized by ProtocolUtils.getMessage.
            Request req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(
                    context, snsAcountBean));
            String response = req.open();
            if (TextUtils.isEmpty(response)) {
                listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
            } else {
                RelateSNSAccountBean responseBean = Message.getInstance().getResponse(response, RelateSNSAccountBean.class);
                if(responseBean == null){
                    listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
                    return;
                }
                String rtnCode = responseBean.getRtnCode();
                if (!TextUtils.isEmpty(rtnCode)) {
                    // A non-numeric code raises NumberFormatException, which propagates to the
                    // caller, since only UserMgrException is caught.
                    int code = Integer.parseInt(rtnCode);
                    if(code == 0){
                        String snsAccount = SharedPreferencesUtils.getBindSnsAccount(context);
                        // Only the name passes through SystemUtils.xmlAttr; type, id and encoded
                        // password are inserted as they are.
                        String xml = "<item type=\""+type+"\"" + " SNSUserId=" + "\""+SNSUserId+"\"" + " SNSName=" +"\""+SystemUtils.xmlAttr(SNSName)+"\"" 
                                + " SNSPassword=" + "\""+newSNSPassword+"\"" +"/>";
                        String sns = "</sns>";
                        if(!TextUtils.isEmpty(snsAccount)){
                            // Example: a stored "<sns><item .../></sns>" is cut before its last
                            // "</sns>", then the new item and the closing tag are appended; text
                            // without "</sns>" just gets the item appended.
                            int last_sns = snsAccount.lastIndexOf(sns);
                            if(last_sns > -1){
                                String account = snsAccount.substring(0, snsAccount.lastIndexOf(sns));
                                snsAccount = account + xml + sns;
                            }else{
                                snsAccount = snsAccount + xml;
                            }
                        }else{
                            snsAccount = "<sns>"+xml+sns;
                        }
                        
                        SharedPreferencesUtils.setBindSnsAccount(context, snsAccount);
                        // Success is reported through an exception object carrying code 0.
                        listener.bindSNSAccountListener(new UserMgrException(code, rtnCode));
                    }else{
                        listener.bindSNSAccountListener(new UserMgrException(code, rtnCode));
                    }
                } else {
                    listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
                }
            }
        } catch (UserMgrException e) {
            // Failures while building, sending or parsing the request collapse into the same fixed
            // code pair.
            listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
        }
        
    }

}
