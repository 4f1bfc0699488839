/*
 * Sends a user-label change request to the server and reports the outcome through the listener's
 * alertUserLabelListener callback. The caller fills the public labels list before calling open and
 * passes a map holding UserID, Type and BusinessID. open builds an AlterUserLabelBean, attaches a
 * header with protocol code "0219", sends it through an HttpRequest from RequestFactory, and
 * parses the reply into a bean of the same type. Every outcome, success included, reaches the
 * listener as a UserMgrException whose code is either the server's return code or a local error
 * code.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.AlterUserLabelBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlterUserLabelOperate extends NetOperate {
    /**
     * Labels sent with the next request; the bean is given this same list object, so whatever the
     * caller adds before open is what goes out.
     */
    public ArrayList<String> labels = new ArrayList<String>();
    
    @Override
    public void open(Context context, Object obj, UserMgringListener listener) {
        HashMap<String, String> datas = (HashMap<String, String>) obj;
        // Missing input is reported as code 1131 before any request is built.
        if ((datas == null || context == null) && listener != null) {
            listener.alertUserLabelListener(new UserMgrException(1131));
            return;
        }
        Request req = null;
        String userId = datas.get("UserID");
        String type = datas.get("Type");
        String businessid = datas.get("BusinessID");
        
        AlterUserLabelBean labelBean = new AlterUserLabelBean();
        labelBean.mUserId = userId;
        labelBean.mBusinessId = businessid;
        labelBean.mType = type;
        labelBean.labels = labels;
        
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        // The user ID doubles as the header's UserGid, and the fixed ProtocolCode "0219" is sent
        // for this request.
        headMap.put("UserGid", userId);
        headMap.put("ProtocolCode", "0219");
        Header header = ProtocolUtils.getHeader(context, headMap);
        labelBean.setHeader(header);
        try {
            req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(
                    context, labelBean));
            // Blocks until the server answers; a null reply is reported as code 1130 with detail
            // "1151" in the else branch below.
            String response = req.open();
            if (response != null) {
                AlterUserLabelBean responseBean = Message.getInstance().getResponse(response, AlterUserLabelBean.class);
                if(responseBean == null && listener != null) {
                    listener.alertUserLabelListener(new UserMgrException(1130));
                    return;
                }
                String rtnCode = responseBean.getRtnCode();
                if(TextUtils.isEmpty(rtnCode) && listener != null) {
                    listener.alertUserLabelListener(new UserMgrException(1130, "1151"));
                    return;
                }
                // The return code is passed through unchanged, so success and server errors arrive
                // through the same callback; a rtnCode of "0" becomes new UserMgrException(0,
                // "0").
                int code = Integer.valueOf(rtnCode);
                if(listener != null){
                    listener.alertUserLabelListener(new UserMgrException(code, rtnCode));
                }
            } else if (listener != null){
                listener.alertUserLabelListener(new UserMgrException(1130, "1151"));
            } 
        } catch (UserMgrException e) {
            if (listener != null){
                listener.alertUserLabelListener(e);
            } 
        } catch (NullPointerException e) {
            // A null here is reported as 1131 with detail "1151" instead of propagating out of
            // open.
            if (context != null && listener != null){
                listener.alertUserLabelListener(new UserMgrException(1131, "1151"));
            }
        }
    }

}
