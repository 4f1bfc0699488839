/*
 * Sends a list of accounts to the server with protocol code 0095 and returns the server's user ids
 * through readyCreateIdListener. open converts each IReadyUserItem into a CreateIdItem, using the
 * device number for type 3 entries, and sends a single type 3 item with no account when the list
 * is empty. On return code 0 it maps the response items back to IReadyUserItem objects; any other
 * code yields a null list, and request or parse failures become 1130 or 1131 with detail 1151.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.CreateIdItem;
import com.selrelia.android.usermgr.bean.ReadyToCreateIdBean;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadyToCreateIdOperate extends NetOperate {
	
	public String userId;
	public String codeString;

	@Override
	public void open(Context context, Object receiver, final UserMgringListener userMgringListener) {
		if(receiver == null || context == null) {
			userMgringListener.readyCreateIdListener(new UserMgrException(1131), null);
			return;
		}
		HashMap<String, Object> headerAttribute = new HashMap<String, Object>();
		ReadyToCreateIdBean readyToCreateIdBean = new ReadyToCreateIdBean();
		
		@SuppressWarnings("unchecked")
		ArrayList<IReadyUserItem> iReadyUserItemsList = (ArrayList<IReadyUserItem>) receiver;
		ArrayList<CreateIdItem> createIdList = new ArrayList<CreateIdItem>();
		for (IReadyUserItem iReadyUserItem : iReadyUserItemsList) {
			CreateIdItem createIdItem = new CreateIdItem();
			// Type 3 entries take the device number as their account, and the caller's accountId
			// for them is ignored.
			if("3".equals(iReadyUserItem.type)) {
				createIdItem.mAccount = SystemUtils.getDeviceNo(context);
			} else {
				createIdItem.mAccount = iReadyUserItem.accountId;
			}
			createIdItem.mType = iReadyUserItem.type;
			createIdList.add(createIdItem);
		}
		// An empty input list still sends one item, of type 3 with a null account.
		if(null == iReadyUserItemsList || iReadyUserItemsList.size() == 0) {
			CreateIdItem createIdItem = new CreateIdItem();
			createIdItem.mAccount = null;
			createIdItem.mType = "3";
			createIdList.add(createIdItem);
		}
		
		headerAttribute.put("ProtocolCode", "0095");
		Header header = ProtocolUtils.getHeader(context, headerAttribute);
		// The device id and name set by getHeader are overwritten with the values from
		// SystemUtils.
		header.mDeviceId = SystemUtils.getDeviceNo(context);
		header.mDeviceName = SystemUtils.getDeviceName();
		readyToCreateIdBean.setHeader(header);
		
		readyToCreateIdBean.items = createIdList;
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, 
					ProtocolUtils.getMessage(context, readyToCreateIdBean));
			String response = request.open();
			if(TextUtils.isEmpty(response)) {
				userMgringListener.readyCreateIdListener(new UserMgrException(1130,"1151"), null);
				return;
			}
			ReadyToCreateIdBean retuenBean = Message.getInstance().getResponse(response, ReadyToCreateIdBean.class);
			
			if(retuenBean == null) {
				userMgringListener.readyCreateIdListener(new UserMgrException(1130,"1151"), null);
				return;
			}
			
			String rtnCode = retuenBean.getRtnCode();
			if(TextUtils.isEmpty(rtnCode)) {
				userMgringListener.readyCreateIdListener(new UserMgrException(1130,"1151"), null);
				return;
			}
			
			// Code 0 is the only success; its value and text are still wrapped in a
			// UserMgrException for the listener.
			int rtnValue = Integer.valueOf(rtnCode);
			if(rtnValue == 0) {
				ArrayList<CreateIdItem> retuenCreateIdList = retuenBean.items;
				ArrayList<IReadyUserItem> returnIReadyUserItem = new ArrayList<IReadyUserItem>();
				// If the response has no items, the listener gets an empty list rather than null.
				if(null != retuenCreateIdList) {
					for (CreateIdItem createIdItem : retuenCreateIdList) {
						IReadyUserItem iReadyUserItem = new IReadyUserItem();
						iReadyUserItem.accountId = createIdItem.mAccount;
						iReadyUserItem.type = createIdItem.mType;
						iReadyUserItem.userId = createIdItem.mUserId;
						returnIReadyUserItem.add(iReadyUserItem);
					}
				}
				
				userMgringListener.readyCreateIdListener(new UserMgrException(rtnValue,rtnCode), returnIReadyUserItem);

			} else {
				userMgringListener.readyCreateIdListener(new UserMgrException(rtnValue,rtnCode), null);
			}
			
		} catch(UserMgrException e) {
			// Unlike the other operations, a thrown UserMgrException is replaced by 1130/1151, so
			// its own code is not passed on.
			userMgringListener.readyCreateIdListener(new UserMgrException(1130,"1151"), null);
		} catch(NullPointerException e) {
			userMgringListener.readyCreateIdListener(new UserMgrException(1131,"1151"), null);
		}

	}
}
