/*
 * Looks up a user by nickname using protocol 0099 and turns the server's User record into an
 * IUserFiendsInfos for the listener. The nickname comes in as the object argument. The public
 * fields mCid and mGroupType must be set before open, because they are copied into the request.
 * Each report pairs the info object, or null, with a UserMgrException whose type is 0 on success.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.QueryUserInfoByNickNameBean;
import com.selrelia.android.usermgr.bean.User;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class QueryUserInfoByNickNameOperate extends NetOperate {

	/**
	 * Read only inside open, which copies them into the request's mCid and mGType. If they are
	 * left unset, they are sent as null.
	 */
	public String mCid;
	public String mGroupType;

	@Override
	public void open(Context context, Object object, UserMgringListener listener) {
		String nickName = (String) object;
		// a null listener still runs the query, only without callbacks
		if((TextUtils.isEmpty(nickName) || context==null) && listener!=null){
			listener.queryUserInfoByNickNameListener(null, new UserMgrException(1131));
			return;
		}
		QueryUserInfoByNickNameBean userBaseInfo = new QueryUserInfoByNickNameBean();
		userBaseInfo.mNickName = ((String) object);
		userBaseInfo.mCid = mCid;
		userBaseInfo.mGType = mGroupType;
		// The header content holds only the protocol code; no device identifier is added here.
		HashMap<String, Object> content = new HashMap<String,Object>();
		content.put("ProtocolCode", "0099");
		Header header = ProtocolUtils.getHeader(context, content);
		userBaseInfo.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, 
					ProtocolUtils.getMessage(context, userBaseInfo));
			String response = request.open();
			// This stays null on every path except code 0, where a user is copied into it.
			IUserFiendsInfos fiendInfos = null;
			if (response != null) {
				QueryUserInfoByNickNameBean userBaseInfoBeanRes = Message.getInstance().getResponse(response,
						QueryUserInfoByNickNameBean.class);
				if (userBaseInfoBeanRes == null) {
					if(listener!=null){
						listener.queryUserInfoByNickNameListener(fiendInfos, new UserMgrException(
								1130));
					}
					return;
				}else if(!(userBaseInfoBeanRes.mUser != null)){
					if(listener!=null){
						listener.queryUserInfoByNickNameListener(fiendInfos, new UserMgrException(
								1130));
					}
					return;
				} else {
					String rtnCode = userBaseInfoBeanRes.getRtnCode();
					if (TextUtils.isEmpty(rtnCode) && listener!=null) {
						listener.queryUserInfoByNickNameListener(null, new UserMgrException(
								1130, "1151"));
					} else {
						int rtn = Integer.valueOf(rtnCode);
						switch (rtn) {
						// On code 0, the User's fields are copied one to one into the info object.
						// The server user id fills both the user id and the server id, and the
						// contact number is set as the phone number.
						case 0:
							User user = userBaseInfoBeanRes.mUser;
							if (user != null) {
								fiendInfos = new IUserFiendsInfos();
								fiendInfos.setAddress(user.mAddress);
								fiendInfos.setBirthday(user.mBirthDay);
								fiendInfos.setCity(user.mCityId);
								fiendInfos.setOccupation(user.mOccupation);
								fiendInfos.setUserCompany(user.mCompany);
								fiendInfos.setUserHeadUrl(user.mIconUrl);
								fiendInfos.setUserVoiceUrl(user.mVoiceUrl);
								fiendInfos.setUserId(user.mUserId);
								fiendInfos.setUserMood(user.mMood);
								fiendInfos.setUserName(user.mName);
								fiendInfos.setUserPhoneNumber(user.mContactTel);
								fiendInfos.setUserSchool(user.mCollege);
								fiendInfos.setUserSex(user.mSex);
								fiendInfos.setUserEmail(user.mEmail);
								fiendInfos.setUserPhoneNumber(user.mContactTel);
								fiendInfos.setUserCyNickName(user.mNickName);
								fiendInfos.setUserServerId(user.mUserId);
							}
							if(listener!=null){
								listener.queryUserInfoByNickNameListener(fiendInfos, new UserMgrException(rtn, rtnCode));
							}
							break;
						// Non-zero codes pass the server's number as the exception type, with a
						// null info object.
						default:
							if(listener!=null){
								listener.queryUserInfoByNickNameListener(fiendInfos, new UserMgrException(rtn, rtnCode));
							}
							break;
					}
				}
			}

		}else{
			// A null response is reported as type 1130 with code string "1151".
			if(listener!=null){
				listener.queryUserInfoByNickNameListener(fiendInfos, new UserMgrException(1130,"1151"));
			}
		}
		} catch (UserMgrException e) {
			if(listener!=null){
				listener.queryUserInfoByNickNameListener(null, e);
			}
		} catch (NullPointerException e){
			// A NullPointerException is reported as 1131 only when both listener and context are
			// present; otherwise it is dropped silently.
			if(listener!=null&&context!=null){
				listener.queryUserInfoByNickNameListener( null,new UserMgrException(1131,"1151"));
			}
		}

	}

}
