/*
 * Queries the server for a user's setting properties and reports them through the listener's
 * getSettingInfoListener callback. The caller passes a HashMap whose UserID and PropertyType
 * entries fill a QuerySettingInfoBean. The same map is also handed to ProtocolUtils.getHeader, so
 * any header values must be in it too. The bean is serialized by ProtocolUtils.getMessage, sent
 * with an HttpRequest, and the reply is parsed back into a QuerySettingInfoBean. On return code 0
 * each PropertyItem becomes an IUserSettingInfo inside a new ILoginUserInfo; every other outcome
 * passes a null result with a UserMgrException.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.PropertyItem;
import com.selrelia.android.usermgr.bean.QuerySettingInfoBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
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

public class GetSettingInfoOperate extends NetOperate {

	@Override
	public void open(Context context, Object data, UserMgringListener listener) {
		ILoginUserInfo result = null;
		// With no listener there is nobody to notify, so the method just returns; with a listener
		// but no data it reports code 1131.
		if(data == null || listener == null){
			if(listener != null){
				listener.getSettingInfoListener(result, new UserMgrException(1131, "1151"));
			}
			return;
		}
		QuerySettingInfoBean queryBean = new QuerySettingInfoBean ();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> datas = (HashMap<String, Object>)data;
		String userID = (String)datas.get("UserID");
		String propertyType = (String)datas.get("PropertyType");
		queryBean.mUserId  = userID;
		queryBean.mPropertyType = propertyType;
		Header header = ProtocolUtils.getHeader(context, datas);
		queryBean.setHeader(header);
		try {
			String bodyString = ProtocolUtils.getMessage(context, queryBean);
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, bodyString);
			String responseString = request.open();
			// 对返回解析
			if(responseString != null){
				QuerySettingInfoBean querySettingInfoBean = Message.getInstance().getResponse(responseString, QuerySettingInfoBean.class);
				String rctCode = querySettingInfoBean.getRtnCode();
				// A reply without a return code is treated as code 1131. If the parsed bean is
				// null, the call to getRtnCode throws a NullPointerException, which the final
				// catch also turns into 1131.
				if(TextUtils.isEmpty(rctCode)){
					listener.getSettingInfoListener(result, new UserMgrException(1131, "1151"));
				}else{
					int code = Integer.valueOf(rctCode);
					if(code ==  0){
						ArrayList<PropertyItem> items = querySettingInfoBean.mPropertyItems;
						// Success without a property list is reported with code 0 and no result,
						// and returns early so the callback below is not called a second time.
						if(items == null){
							listener.getSettingInfoListener(result, new UserMgrException(code, "1151")); 
							return;
						}else{
							result = new ILoginUserInfo();
						}
						ArrayList<IUserSettingInfo> userSettingInfos = new ArrayList<IUserSettingInfo>();
						for(PropertyItem item :items){
							IUserSettingInfo info = new IUserSettingInfo();
							info.type = item.mPropertyName;
							info.value = item.mPropertyValue;
							userSettingInfos.add(info);
						}
						result.setSettingInfos(userSettingInfos);
					}
					// 通知前台
					listener.getSettingInfoListener(result, new UserMgrException(code,rctCode));
				}
			}else{
				listener.getSettingInfoListener(result, new UserMgrException(1130, "1151"));
			}
		} catch (UserMgrException eme) {
			listener.getSettingInfoListener(null, eme);
		}catch(NullPointerException eme){
			listener.getSettingInfoListener(null, new UserMgrException(1131, "1151"));
		}
	}

}
