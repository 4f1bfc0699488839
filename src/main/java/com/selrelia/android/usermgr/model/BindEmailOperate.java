/*
 * Requests that an email address be bound to a user and reports through bindEmailListener. The
 * caller sets userId and email, and may change mTypeString, before open; obj carries the header
 * fields passed to ProtocolUtils.getHeader. On server code 0 the address is saved locally through
 * SharedPreferencesUtils.setBindEmail with state "0", then the code goes to the listener. A
 * UserMgrException from the request is passed on as thrown, and a null body becomes code 1130.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.BindEmailBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * Use this class to bind email to current user.
 */
public class BindEmailOperate extends NetOperate {

    /**
     * Sent as mActiveType; public so a caller can choose another activation type before open.
     */
    public String mTypeString = "0";
    public String userId = "";
    public String email = "";
    
    @Override
    public void open(Context context, Object obj, UserMgringListener listener) {
        if (obj != null && listener != null) {
            BindEmailBean bindEmail = new BindEmailBean();
            bindEmail.mUserId = userId;
            bindEmail.mUserEmail = email;
            bindEmail.mActiveType = mTypeString;
            // Header fields come entirely from the caller's map; this operation sets none of its
            // own.
            HashMap<String, Object> headMap = (HashMap<String, Object>) obj;
            Header header = ProtocolUtils.getHeader(context, headMap);
            bindEmail.setHeader(header);
            try {
                Request req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bindEmail));
                String response = req.open();
                if (response != null) {
                    BindEmailBean responseBean = Message.getInstance().getResponse(response, BindEmailBean.class);
                    // A null parsed bean throws NullPointerException here, which the catch below
                    // turns into code 1131 with detail "1151".
                    String rtnCode = responseBean.getRtnCode();
                    if(TextUtils.isEmpty(rtnCode)) {
                        listener.bindEmailListener(new UserMgrException(1151, "1151"));
                    } else {
                        int code = Integer.valueOf(rtnCode);
                        // Success writes the address with state "0" before the callback, so a
                        // listener reading preferences already sees the new binding.
                        if(code == 0) {
                            UserMgrBean.BindInfo ui = new UserMgrBean.BindInfo();
                            ui.mBindEmailState = "0";
                            ui.mUserBindEmail = email;
                            SharedPreferencesUtils.setBindEmail(context, ui);
                        }
                        listener.bindEmailListener(new UserMgrException(code, rtnCode));
                    }
                } else {
                    listener.bindEmailListener(new UserMgrException(1130, "1151"));
                }
            } catch (UserMgrException e) {
                listener.bindEmailListener(e);
            } catch (NullPointerException e) {
                listener.bindEmailListener(new UserMgrException(1131, "1151"));
            }
        } else {
            listener.bindEmailListener(new UserMgrException(1131, "1151"));
        }
    }
}
