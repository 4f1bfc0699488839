/*
 * Sends a batch of user IDs to the server and reports through the listener's getUserInspect
 * callback which of them exist. open casts its argument to a list of ID strings and wraps it in a
 * UsersInspectBean with a header built for protocol code 0607. It sends the serialized message
 * through a request from RequestFactory and parses the reply back into a UsersInspectBean. A
 * return code of 0 turns the reply's results into IUserInspect entries paired by position with the
 * requested IDs. Other outcomes reach the listener as a UserMgrException carrying a code.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.Result;
import com.selrelia.android.usermgr.bean.UsersInspectBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserInspect;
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

/** 批量验证用户是否存在
 */
public class ValidateManyUserOperate extends NetOperate {

	public ValidateManyUserOperate() {
		super();
	}

	/**
	 * Expects t to be an ArrayList of user ID strings; the cast does not check the element type,
	 * so a list of other objects would only fail later.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	@Override
	public void open(Context context, Object t, UserMgringListener listener) {

		// Stays null unless the reply has return code 0 and a results list, so failure callbacks
		// carry null user info.
		ILoginUserInfo userInfo = null;

		ArrayList<String> userIds = (ArrayList<String>) t;

		// A missing ID list or context is reported with code 1131 before any request is built.
		if (null == userIds || null == context) {
			if (listener != null) {
				listener.getUserInspect(userInfo, new UserMgrException(1131));
				return;
			}
		}

		// 生成UsersInspectBean对象
		UsersInspectBean userBaseInfo = new UsersInspectBean();
		userBaseInfo.mUserIds = userIds;

		// 生成请求数据头文件
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		// The protocol code is passed with the context to ProtocolUtils.getHeader to build the
		// request header.
		headMap.put("ProtocolCode", "0607");
		Header header = ProtocolUtils.getHeader(context, headMap);
		userBaseInfo.setHeader(header);

		try {
			// 生成请求对象
			Request request = RequestFactory.getInstance(
					context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, userBaseInfo));
			// 返回的信息
			String ret = request.open();

			if (ret != null) { // 正常返回
				// Parses the reply into the same bean type that was sent; a null bean or a null
				// result list is reported as code 1130.
				UsersInspectBean userBaseInfoBeanRes = Message.getInstance()
						.getResponse(ret, UsersInspectBean.class);

				if (userBaseInfoBeanRes == null && listener != null) {
					listener.getUserInspect(userInfo, new UserMgrException(1130));
					return;
				}

				if (userBaseInfoBeanRes.mResults == null && listener != null) {
					listener.getUserInspect(userInfo, new UserMgrException(1130));
					return;
				}

				String rtnCode = userBaseInfoBeanRes.getRtnCode();

				// An empty return code is reported as 1130 with detail "1151" and null user info.
				if (TextUtils.isEmpty(rtnCode) && listener != null) {
					listener.getUserInspect(null,
							new UserMgrException(1130, "1151"));
					return;
				}

				// 用户验证是否存在
				int retCodeInt = Integer.valueOf(rtnCode);

				// Only code 0 leads to building per-user results; any other number is passed back
				// as is.
				if (retCodeInt == 0) {

					ArrayList<Result> results = (ArrayList<Result>) userBaseInfoBeanRes.mResults;

					if (results != null) {
						userInfo = new ILoginUserInfo();
						ArrayList<IUserInspect> iUserLs = new ArrayList<IUserInspect>();
						// Results are matched to requested IDs by position, so result i describes
						// userIds.get(i). For example, IDs [a, b] with results 1 then 0 give (type
						// "1", userId a, account from mUserID) and (type "0", userId b, account
						// "").
						for (int i = 0; i < results.size(); i++) {
							Result result = results.get(i);
							IUserInspect iUser = new IUserInspect();
							// Only a result of 1 copies the server's mUserID into account; any
							// other value leaves account empty.
							if (result.mResult == 1 && i < userIds.size()) {
								iUser.type = String.valueOf(result.mResult);
								iUser.userId = userIds.get(i);
								iUser.account = result.mUserID;
							} else {
								iUser.type = String.valueOf(result.mResult);
								iUser.userId = userIds.get(i);
								iUser.account = "";
							}
							iUserLs.add(iUser);
						}
						userInfo.setUserInspect(iUserLs);
					}
					if (listener != null) {
						// Success is also delivered as a UserMgrException, here with code 0 and
						// the raw code string, so listeners must read the code rather than test
						// for an exception.
						listener.getUserInspect(userInfo, new UserMgrException(
								retCodeInt, rtnCode));
						return;
					}
				} else if (listener != null) {
					listener.getUserInspect(userInfo, new UserMgrException(
							retCodeInt, rtnCode));
					return;
				}
			} else if (listener != null) {
				listener.getUserInspect(userInfo, new UserMgrException(
						1130, "1151"));
			}

		} catch (UserMgrException e) {
			if (listener != null) {
				listener.getUserInspect(null, e);
			}

		} catch (NullPointerException e) {
		    if(listener != null  && context != null){
			    listener.getUserInspect(null, new UserMgrException(1131, "1151"));
		    }
		}
	}

}
