/*
 * Sends a user's property entries for a time span to the server and reports the result through the
 * listener. Before calling open, the caller sets mBusinessId and items on the instance. open
 * copies them, with the four strings from param, into a setPropertyBean, attaches a protocol
 * header, posts it with HttpRequest and parses the reply into the same bean type. Results,
 * including the server's own return code on success, are passed as a UserMgrException to
 * setUserSetInfoListener rather than thrown.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.PropertyItem;
import com.selrelia.android.usermgr.bean.setPropertyBean;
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

public class SetSetInfoOperate extends NetOperate {

    /**
     * Business id copied into the request at each open call, so it must be set before open runs.
     */
    public String mBusinessId;
    /**
     * Property entries put into the request bean by reference at each open call.
     */
    public ArrayList<PropertyItem> items;

    @Override
    public void open(Context context, Object param, UserMgringListener listener) {
        if(param != null && listener != null){
            // param must be a String array of at least four entries, in the order user id,
            // property type, start time, end time. These reads sit before the try block below.
            String [] params = (String [])param;
            setPropertyBean sinfo = new setPropertyBean();
            sinfo.mUserId = params[0];
            sinfo.mPropertyType = params[1];
            sinfo.mStartTime = params[2];
            sinfo.mEndTime = params[3];
            sinfo.mPropertyItems = items;
            sinfo.mBusinessId = mBusinessId;

            HashMap<String, Object> headerParam = new HashMap<String, Object>();
            // The header is keyed by the same user id as the body and uses protocol code 0091.
            headerParam.put("UserGid", params[0]);
            headerParam.put("ProtocolCode", "0091");
            Header header = ProtocolUtils.getHeader(context, headerParam);

            sinfo.setHeader(header);
            try {
                Request mRequest = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, sinfo));
                String response = mRequest.open();
                // A null response reports 1130. A reply that parses to null or has an empty return
                // code reports 1151.
                if (response != null) {
                    setPropertyBean setPriBean = Message.getInstance().getResponse(response, setPropertyBean.class);
                    if (setPriBean != null) {
                        String code = setPriBean.getRtnCode();
                        if (TextUtils.isEmpty(code)) {
                            listener.setUserSetInfoListener(new UserMgrException(1151, "1151"));
                        } else {
                            // A non-empty return code is parsed and passed back unchanged as both
                            // number and message. For example "0" becomes code 0 with message "0",
                            // so callers test the number.
                            int rtnCode = Integer.valueOf(code);
                            listener.setUserSetInfoListener(new UserMgrException(rtnCode, code));
                        }
                    } else {
                        listener.setUserSetInfoListener(new UserMgrException(1151, "1151"));
                    }
                } else {
                    listener.setUserSetInfoListener(new UserMgrException(1130, "1151"));
                }
            } catch (UserMgrException e) {
                listener.setUserSetInfoListener(e);
            } catch (NullPointerException e) {
                listener.setUserSetInfoListener(new UserMgrException(1131, "1151"));
            } catch (IndexOutOfBoundsException e) {
                listener.setUserSetInfoListener(new UserMgrException(1131, "1151"));
            }
        } else {
            listener.setUserSetInfoListener(new UserMgrException(1131, "1151"));
        }
    }
}
