/*
 * Sends a batch of user setting values to the server and reports the result through
 * setSettingInfoListener. Before calling open, the caller fills infos. open turns each entry into
 * a PropertyItem and builds a setPropertyBean from the UserID and PropertyType entries of the
 * param map. It then passes the same whole map to ProtocolUtils.getHeader for the protocol header.
 * The server's return code, or a local failure code, is handed back wrapped in a UserMgrException.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.PropertyItem;
import com.selrelia.android.usermgr.bean.setPropertyBean;
import com.selrelia.android.usermgr.client.bean.IUserSettingInfo;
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

public class SetSettingInfoOperate extends NetOperate {
    /**
     * Settings to send. open sends nothing when this is null or empty.
     */
    public ArrayList<IUserSettingInfo> infos;

    @Override
    public void open(Context context, Object param, UserMgringListener listener) {
        // A null param or an empty infos list skips the request and reports 1131.
        if(param != null && listener != null && infos != null && infos.size() != 0){
            setPropertyBean sinfo = new setPropertyBean();
            // This map is also passed whole to ProtocolUtils.getHeader below, so any header
            // entries must be in it alongside UserID and PropertyType.
            HashMap<String, Object> params = (HashMap<String, Object>)param;
            sinfo.mUserId = (String)params.get("UserID");
            sinfo.mPropertyType = (String)params.get("PropertyType");
            ArrayList<PropertyItem> items = new ArrayList<PropertyItem>();
            // Each setting's type becomes the property name and its value the property value,
            // keeping the order of infos.
            for(IUserSettingInfo s : infos) {
                PropertyItem item = new PropertyItem();
                item.mPropertyName = s.type;
                item.mPropertyValue = s.value;
                items.add(item);
            }
            sinfo.mPropertyItems = items;
            Header header = ProtocolUtils.getHeader(context, params);
            sinfo.setHeader(header);
            try {
                Request mRequest = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, sinfo));
                String response = mRequest.open();
                if (response != null) {
                    setPropertyBean setPriBean = Message.getInstance().getResponse(response, setPropertyBean.class);
                    // A null parse result makes this call throw NullPointerException, which the
                    // catch below reports as 1131.
                    String code = setPriBean.getRtnCode();
                    // An empty return code reports 1131 here, while SetSetInfoOperate reports 1151
                    // for the same case.
                    if (TextUtils.isEmpty(code)) {
                        listener.setSettingInfoListener(new UserMgrException(1131, "1151"));
                        return;
                    } else {
                        int rtnCode = Integer.valueOf(code);
                        listener.setSettingInfoListener(new UserMgrException(rtnCode, code));
                        return;
                    }
                } else {
                    listener.setSettingInfoListener(new UserMgrException(1130, "1151"));
                    return;
                }
            } catch (UserMgrException e) {
                listener.setSettingInfoListener(e);
            } catch (NullPointerException e) {
                listener.setSettingInfoListener(new UserMgrException(1131, "1151"));
            }

        } else {
            listener.setSettingInfoListener(new UserMgrException(1131, "1151"));
        }
    }
}
