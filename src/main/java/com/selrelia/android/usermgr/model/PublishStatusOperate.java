/*
 * Publishes a status under protocol 0207 from a HashMap holding "UserID" and an optional "File".
 * When a file is given, it is uploaded first through HttpFileCommunicate. The upload's field ID,
 * together with this object's mBusinessId, becomes one DynamicItem on the request, and a failed
 * upload stops with 1171 before any status request is sent. The header session is read from the
 * saved LoginInfo, so a login must already have been saved. The server's code goes to
 * publishStatusListener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.DynamicItem;
import com.selrelia.android.usermgr.bean.PublishStatusBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpFileCommunicate;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 发布动态: 附带的文件先上传, 动态项记录业务ID和上传文件的ID
 */
public class PublishStatusOperate extends NetOperate {

	/**
	 * Set this before open when a file is attached; it is copied into the DynamicItem and is null
	 * if never assigned.
	 */
	public String mBusinessId;

	@Override
	public void open(Context context, Object object, UserMgringListener listener) {
		// An unchecked cast: values of the wrong type fail at the String or File casts below with
		// a ClassCastException.
		HashMap<String, Object> param = (HashMap<String, Object>) object;
		if (context == null || param == null || TextUtils.isEmpty((String) param.get("UserID"))) {
			listener.publishStatusListener(new UserMgrException(1131, "1151"));
			return;
		}
		PublishStatusBean publishStatusBean = new PublishStatusBean();
		publishStatusBean.mUserId = (String) param.get("UserID");
		File file = (File) param.get("File");
		// Without a file, no DynamicItem is added and mDynamicItems keeps whatever
		// PublishStatusBean starts with.
		if (file != null) {
			HttpFileCommunicate fileCom = new HttpFileCommunicate(context);
			// Any nonzero result from upload counts as failure and is reported as 1171.
			if (fileCom.upload(file.getPath()) != 0) {
				listener.publishStatusListener(new UserMgrException(1171, "1171"));
				return;
			}
			DynamicItem item = new DynamicItem();
			item.mBusinessId = mBusinessId;
			// The field ID is read from the uploader only after a successful upload, and it links
			// the status to the uploaded file.
			item.mFunctionId = fileCom.getField().filedid;
			publishStatusBean.mDynamicItems.add(item);
		}
		// Only "UserID" is taken from the map; the session always comes from the stored
		// preferences.
		LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", publishStatusBean.mUserId);
		headerMap.put("Session", loginInfo.mSession);
		headerMap.put("ProtocolCode", "0207");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		publishStatusBean.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, publishStatusBean));
			String response = request.open();
			if (response == null) {
				listener.publishStatusListener(new UserMgrException(1130, "1151"));
				return;
			}
			PublishStatusBean publishStatusRes = Message.getInstance().getResponse(response, PublishStatusBean.class);
			String rtnCode = publishStatusRes.getRtnCode();
			if (TextUtils.isEmpty(rtnCode)) {
				listener.publishStatusListener(new UserMgrException(1130, "1151"));
			} else {
				// The parsed code is reported whether or not it is zero; this operation stores
				// nothing locally.
				listener.publishStatusListener(new UserMgrException(Integer.valueOf(rtnCode), rtnCode));
			}
		} catch (UserMgrException e) {
			listener.publishStatusListener(e);
		} catch (NullPointerException e) {
			listener.publishStatusListener(new UserMgrException(1131, "1151"));
		}
	}
}
