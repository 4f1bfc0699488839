/*
 * Queries a user's score over HTTP and reports the result through the listener's
 * getUserScoreInfoListener. open builds a request bean from the three fields and a header made
 * from the params map, sends the request and parses the reply. Failures map to 1131 when params
 * are missing or the return code is empty, and to 1130 when the reply is empty, cannot be parsed
 * or the request throws.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.GetUserScoreInfoBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class GetUserScoreInfoOperate extends NetOperate{

	/**
	 * These three values are copied into the request bean as mUserId, mType and mBusinessID. open
	 * reads them but never assigns them, so it sends whatever they hold when it runs, null
	 * included.
	 */
	String userId;
	String type;
	String bussniessId;
	
	@Override
	public void open(Context cxt, Object params, UserMgringListener callback) {
		 // Without a params map no header can be built, so the call ends early with 1131 and an
		 // empty score and title.
		 if(params == null) {
			 callback.getUserScoreInfoListener(new UserMgrException(1131,"1151"), "", "");
			 return ;
		 }
		 HashMap<String, Object> param = (HashMap<String, Object>) params;
		 Header header = ProtocolUtils.getHeader(cxt, param);
		GetUserScoreInfoBean loginReq = new GetUserScoreInfoBean();
		loginReq.mBusinessID = bussniessId;
		loginReq.mType = type;
		loginReq.mUserId  = userId;
		loginReq.setHeader(header);

		try {
			 Request reqCmd = RequestFactory.getInstance(cxt,
					HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(cxt, loginReq));
			// 获取积分查询返回结果
			String loginRes = reqCmd.open();
			// A null or empty reply body is reported as 1130.
			if (TextUtils.isEmpty(loginRes)) {
				if (callback != null) {
					callback.getUserScoreInfoListener(new UserMgrException(1130,"1151"), "", "");
				}
				return;
			}
			GetUserScoreInfoBean scoreBean = (GetUserScoreInfoBean)Message.getInstance().getResponse(loginRes, GetUserScoreInfoBean.class);
			if (scoreBean == null) {
				if (callback != null) {
					callback.getUserScoreInfoListener(new UserMgrException(1130,"1151"), "", "");
				}
				return;
			}
			String rt = scoreBean.getRtnCode();
			// A reply that parsed but has no return code is reported as 1131, not 1130.
			if(TextUtils.isEmpty(rt)){
				callback.getUserScoreInfoListener(new UserMgrException(1131,"1151"), "", "");
			}else{
				String score = scoreBean.mScore;
				String title = scoreBean.mTitle;
				// Only return code 0 passes score and title through. For example, rt "0" gives
				// code 0 with both values, while rt "5" gives code 5 with empty strings.
				if(Integer.valueOf(rt) == 0){
					callback.getUserScoreInfoListener(new UserMgrException(Integer.parseInt(rt),rt), score, title);
				}else{
					callback.getUserScoreInfoListener(new UserMgrException(Integer.parseInt(rt),rt), "", "");	
				}
			}

		} catch (UserMgrException e) {
			// Any UserMgrException raised while building or sending the request is replaced by a
			// generic 1130, so its own code is not passed on.
			if (callback != null) {
				callback.getUserScoreInfoListener(new UserMgrException(1130,"1151"), "", "");
			}
		}						
	}

}
