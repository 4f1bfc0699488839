/*
 * Asks the server under protocol code "0223" for the users that carry a label within one business
 * and hands the resulting list to getUserInfoByLabelNameListener. The input map supplies the label
 * name and business id, which go into a GetInfoByLabelNameBean sent through a RequestFactory
 * request; the reply is parsed with Message. Each outcome, including the input check, reaches the
 * listener only when it is non-null.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.GetInfoByLabelNameBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class GetInfoByLabelNameOperate extends NetOperate{

	@Override
	public void open(Context context,Object obj,UserMgringListener listener)
	{
		// obj must be a HashMap with String values, read under the keys "LabelName" and
		// "BusinessID"; a missing key leaves the bean field null.
		@SuppressWarnings("unchecked")
		HashMap<String,String> mapObj = (HashMap<String,String>) obj;
		// listener为空时也照常发起请求
		if (mapObj != null && context != null)
		{
			String labelName = mapObj.get("LabelName") ;
			String businessId = mapObj.get("BusinessID");
			
			GetInfoByLabelNameBean bean = new GetInfoByLabelNameBean();
			bean.mLableName = labelName;
			bean.mBusinessId = businessId;
			HashMap<String,Object> headersMap = new HashMap<String,Object>();
			// Unlike the user-id operations, the header carries only the protocol code, with no
			// user id.
			headersMap.put("ProtocolCode", "0223");
			Header head = ProtocolUtils.getHeader(context, headersMap);
			bean.setHeader(head);
			
			try{
				 Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
				 String netResult = request.open();
				 if(netResult != null)
				 {
					 GetInfoByLabelNameBean getInfoByLableNameBean = Message.getInstance().getResponse(netResult, GetInfoByLabelNameBean.class);
					// If the bean is null while listener is null, the next branch dereferences it,
					// and the NullPointerException handler then stays silent because listener is
					// null.
					if (getInfoByLableNameBean == null && listener != null){
						 // 返回值为空，则认为获取失败
						 listener.getUserInfoByLabelNameListener(null, new UserMgrException(1130));
					}else {
						String rtnCode = getInfoByLableNameBean.getRtnCode();
						if (TextUtils.isEmpty(rtnCode) && listener != null){
							listener.getUserInfoByLabelNameListener(null, new UserMgrException(1130, "1151"));
						}else {
							int code = Integer.valueOf(rtnCode);
							// A null user list is reported as 1130 with "1151" whatever the return
							// code was.
							if (getInfoByLableNameBean.lUsers == null && listener != null){
								//用户不存在
								listener.getUserInfoByLabelNameListener(null, new UserMgrException(1130, "1151"));
							}else if (listener != null)
							 {
								//获取成功
								listener.getUserInfoByLabelNameListener(getInfoByLableNameBean.lUsers, new UserMgrException(code, rtnCode));
							 }
						}
					}
				 }else{
					if (listener != null) {
						// 网络错误,B0151
						listener.getUserInfoByLabelNameListener(null, new UserMgrException(1130, "1151"));
					}
				 }
			}catch(UserMgrException ume)
			{
				// Request-layer exceptions are passed on unchanged.
				if(listener != null)
					listener.getUserInfoByLabelNameListener(null, ume);
			}catch(NullPointerException e){
				if (listener != null && context != null) {
					// 未知异常
					listener.getUserInfoByLabelNameListener(null, new UserMgrException(1131, "1151"));
				}
			}
		}
		else
		{
			// 错误返回
			if (listener != null)
				listener.getUserInfoByLabelNameListener(null, new UserMgrException(1131));
		}
	}
}
