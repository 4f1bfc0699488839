/*
 * Fetches the labels a user has for a given business. The caller supplies a HashMap of strings
 * with UserID and BusinessID entries, which fill a GetUserLabelBean. The request header holds the
 * user id and a fixed protocol code. The reply's labels list is handed to getUserLabelListener
 * together with the return code, and every listener call is guarded against a null listener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.GetUserLabelBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class GetUserLabelOperate extends NetOperate {

	@SuppressWarnings("unchecked")
	@Override
	public void open(Context context, Object data, UserMgringListener listener) {
		HashMap<String, String> datas = (HashMap<String,String>)data;
		if((datas == null || context == null) && listener != null){
			// Missing input is reported as code 1131 through the single-argument UserMgrException
			// constructor, unlike the other error reports here.
			listener.getUserLabelListener(null, new UserMgrException(1131));
			return;
		}
		String userID = datas.get("UserID");
		String businessid = datas.get("BusinessID");
		GetUserLabelBean labBean = new GetUserLabelBean();
		labBean.mUserId = userID;
		labBean.mBusinessId = businessid;
		
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", userID);
		headerMap.put("ProtocolCode", "0221");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		labBean.setHeader(header);
		try {
			String bodyString = ProtocolUtils.getMessage(context, labBean);
			Request request = RequestFactory.getInstance(context, HttpRequest.class,INetUserMgrImpl.SERVER_URL_KEY_WORD, bodyString);
			String responseString = request.open();
			// 对返回解析
			if (responseString != null ) {
				GetUserLabelBean labBeanResp = Message.getInstance().getResponse(responseString, GetUserLabelBean.class);
				if(labBeanResp == null){
					if(listener != null){
						listener.getUserLabelListener(null, new UserMgrException(1130));
					}
				}else{
					String rctCode = labBeanResp.getRtnCode();
					if (TextUtils.isEmpty(rctCode) && listener != null) {
						listener.getUserLabelListener(null,new UserMgrException(1130, "1151"));
					} else {
						int retCode = Integer.valueOf(rctCode);
						// The labels are passed on whenever the reply carries a list, whatever the
						// return code; only a missing list is turned into code 1130.
						if (null == labBeanResp.labels) {
							if(listener != null){
								listener.getUserLabelListener(null,new UserMgrException(1130, "1151"));
							}
						}else if(listener != null){
							listener.getUserLabelListener(labBeanResp.labels, new UserMgrException(retCode,rctCode));
						}
					}
				}
			}else{
				if (listener != null) {
					listener.getUserLabelListener(null,new UserMgrException(1130, "1151"));
				}
			}
		} catch (UserMgrException eme) {
			if(listener != null ){
				listener.getUserLabelListener(null, eme);
			}
		}catch(NullPointerException eme){
			// A NullPointerException is reported as code 1131 only when a context was supplied.
			if(listener != null && context != null){
				listener.getUserLabelListener(null, new UserMgrException(1131, "1151"));
			}
		}
	}
}
