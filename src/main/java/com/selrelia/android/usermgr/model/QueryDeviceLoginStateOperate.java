/*
 * Asks the server for the login state of this device and returns it through
 * listener.queryDeviceLoginStateListener. The caller's map is used only to build the request
 * header. The device id and device name come from SystemUtils. Every error case reports an empty
 * string as the state.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.QueryDeviceLoginStateBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.HashMap;

public class QueryDeviceLoginStateOperate extends NetOperate{

	@SuppressWarnings("unchecked")
	@Override
	public void open(Context context, Object object, UserMgringListener listener) {
		// With a null listener, nothing can be reported and the call just returns. A null context
		// with a listener gets type 1131.
		if(context==null||listener==null){
			if(listener!=null){
				listener.queryDeviceLoginStateListener( new UserMgrException(1131, "1151"),"");
			}
			return;
		}
		QueryDeviceLoginStateBean queryDeviceLoginStateBean=new QueryDeviceLoginStateBean();
		queryDeviceLoginStateBean.mDeviceId=SystemUtils.getPhoneImei(context);
		queryDeviceLoginStateBean.mDeviceType=SystemUtils.getDeviceName();
		
		// The object must be a HashMap<String, Object>. It becomes the header content, so the
		// caller decides which protocol code is sent.
		HashMap<String, Object> content = (HashMap<String, Object>)object;
		Header header = ProtocolUtils.getHeader(context, content);
		queryDeviceLoginStateBean.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context,queryDeviceLoginStateBean));
			String response = request.open();
			if(response!=null){
				QueryDeviceLoginStateBean queryDeviceLoginStateBeanRes=Message.getInstance().getResponse(response, QueryDeviceLoginStateBean.class);
				// An unparseable reply and a reply with an empty return code both report 1151,
				// while a null response reports 1130.
				if(queryDeviceLoginStateBeanRes==null){
					listener.queryDeviceLoginStateListener(new UserMgrException(1151,
							"1151"),"");
				}else{
					String rtnCode=queryDeviceLoginStateBeanRes.getRtnCode();
					if(TextUtils.isEmpty(rtnCode)){
						listener.queryDeviceLoginStateListener(new UserMgrException(1151,
								"1151"),"");
					}else{
						// Any numeric code, 0 or not, is passed on as the exception type together
						// with whatever mLoginState the reply held. The caller therefore has to
						// check the type before trusting the state.
						int rtnCoude=Integer.valueOf(rtnCode);
						listener.queryDeviceLoginStateListener(new UserMgrException(rtnCoude, rtnCode),queryDeviceLoginStateBeanRes.mLoginState);
					}
				}
			}else{
				listener.queryDeviceLoginStateListener(new UserMgrException(1130,
						"1151"),"");
			}
		} catch (UserMgrException e) {
			listener.queryDeviceLoginStateListener(e,"");
		} catch (NullPointerException e){
			listener.queryDeviceLoginStateListener( new UserMgrException(1131,"1151"),"");
		}
		
	
	}

}
