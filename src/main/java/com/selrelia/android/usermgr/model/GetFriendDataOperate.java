/*
 * Loads profile data for a list of user ids with protocol code 0701, on behalf of the user whose
 * server id is passed to the constructor. Each returned CoolUser is copied into an
 * IUserFiendsInfos, and the resulting list is set on an ILoginUserInfo. That object goes to
 * listener.getFriendsListener together with the return code. The ILoginUserInfo is kept in an
 * instance field that is built only when the code is 0 and users are returned. Any other outcome
 * reports whatever value that field already holds on this instance.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.CoolUser;
import com.selrelia.android.usermgr.bean.GetFriendsBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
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

public class GetFriendDataOperate extends NetOperate {

	/**
	 * This id is sent as "UserGid" in the request header.
	 */
	private String userId = null;
	/**
	 * The field is not cleared at the start of open, so it keeps the result of the last call that
	 * succeeded on this instance.
	 */
	private ILoginUserInfo loginUserInfo = null;
	
	public GetFriendDataOperate(String userServerId) {
		userId = userServerId;
	}

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {
		// A null context stops the call before any request, and the listener gets 1131.
		if (context == null) {
			listener.getFriendsListener(null, new UserMgrException(1131, "1151"));
			return;
		}

		// para is taken as the list of user ids to look up; a null list is handled at the final
		// else branch, which reports 1131.
		ArrayList<String> friendsIds = (ArrayList<String>) para;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ProtocolCode", "0701");
		params.put("UserGid", userId);
		// 得到头部
		Header header = ProtocolUtils.getHeader(context, params);
		
		GetFriendsBean getFriendsBean = new GetFriendsBean();
		getFriendsBean.setHeader(header);

		if (friendsIds != null) {
			
			getFriendsBean.mUserIds = friendsIds;
			
			try {
				Request req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(
						context, getFriendsBean));
				String result = req.open();
				// An empty or null reply is reported as 1130.
				if (TextUtils.isEmpty(result)) {
					if (listener != null) {
						listener.getFriendsListener(null, new UserMgrException(1130, "1151"));
					}
					return;
				}
				
				GetFriendsBean resultBean = null;
				Message resultMessage = Message.getInstance();
				resultBean = resultMessage.getResponse(result, GetFriendsBean.class);
				
				// A reply that cannot be parsed is reported as 1131, but an empty return code is
				// reported as 1130.
				if (resultBean == null) {
					listener.getFriendsListener(null, new UserMgrException(1131, "1151"));
					return;
				}
				
				String codeStr = resultBean.getRtnCode();
				if (TextUtils.isEmpty(codeStr)) {
					listener.getFriendsListener(null, new UserMgrException(1130, "1151"));
					return;
				}
				
				int code = Integer.valueOf(codeStr);
				// Only code 0 with a non-null user list builds a new ILoginUserInfo.
				if (code == 0) {
					ArrayList<CoolUser> coolers = resultBean.mUsers;
					if (coolers != null) {
						loginUserInfo = new ILoginUserInfo();
						ArrayList<IUserFiendsInfos> iuserFiendsInfos = new ArrayList<IUserFiendsInfos>();
						// A null CoolUser still adds an empty IUserFiendsInfos, so 3 users with
						// one null give 3 entries, one of them with no fields set.
						for (CoolUser coolUser : coolers) {
							IUserFiendsInfos friblesInfos = new IUserFiendsInfos();
							if (coolUser != null) {
								friblesInfos.setUserId(coolUser.mAccountId);
								// mIconUrl fills both the head URL and the icon URL, and mNickName
								// fills both the name and the nickname.
								friblesInfos.setUserHeadUrl(coolUser.mIconUrl);
								friblesInfos.setUserMood(coolUser.mMood);
								friblesInfos.setUserName(coolUser.mNickName);
								friblesInfos.setUserSex(coolUser.mSex);
								friblesInfos.setUserServerId(coolUser.mUserId);
								friblesInfos.setUserSnsId(coolUser.mSnsId);
								friblesInfos.setUserIconUrl(coolUser.mIconUrl);
								friblesInfos.setUserVoiceUrl(coolUser.mVoiceUrl);
								friblesInfos.setUserEmail(coolUser.mSelfEmail);
								// 个人手机号
								friblesInfos.setUserPhoneNumber(coolUser.mSelfNum);
								friblesInfos.setUserCyNickName(coolUser.mNickName);
								friblesInfos.setUserAccoutEmail(coolUser.mBindEmail);
								friblesInfos.setUserAccoutEmailStatus(coolUser.mBindEmailStatus);
								friblesInfos.setUserAccoutPhone(coolUser.mBindPhoneNum);
								friblesInfos.setUserAccoutPhoneStatus(coolUser.mBindPhoneNumStatus);
								friblesInfos.setUserAccountStatus(coolUser.accountStatus);
							}
							iuserFiendsInfos.add(friblesInfos);
						}
						loginUserInfo.setUserFriendsList(iuserFiendsInfos);
					}
				}
				
				if (listener != null) {
					// codeStr is parsed again here and gives the same value as code.
					listener.getFriendsListener(loginUserInfo, new UserMgrException(Integer.parseInt(codeStr), codeStr));
				}

			} catch (UserMgrException e) {
				if (listener != null && context != null) {
					// On a request exception, the listener gets 1130 together with the current
					// field value, which may be from an earlier call.
					listener.getFriendsListener(loginUserInfo, new UserMgrException(1130, "1151"));
				}
			}
		} else {
			listener.getFriendsListener(null, new UserMgrException(1131, "1151"));
		}
	}
}
