/*
 * Fetches one user's profile from the server by user id under protocol code "0007" and turns it
 * into an IUserFiendsInfos. open reports the outcome through the listener's getOnlyFriendsListener
 * callback, and openRE1 returns the outcome in a HashMap instead. Both methods build a
 * UserBaseInfoBean with a header from ProtocolUtils, send it through a Request from
 * RequestFactory, and parse the reply with Message. On success they use deCode to read the mood
 * text straight from the Base64 and GZip encoded reply, then copy the user fields across.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.User;
import com.selrelia.android.usermgr.bean.UserBaseInfoBean;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.code.GZipCompress;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

/**
 * 获取客户的基本信息
 */
public class GetFriendInfoOperate extends NetOperate {

	@Override
	public void open(Context context, Object obj, UserMgringListener listener) {
		IUserFiendsInfos friendinfo = null;
		// obj must be the user id String; any other type throws ClassCastException before any
		// check runs.
		String userGId = (String) obj;
		// listener为空时也照常发起请求
		if (!TextUtils.isEmpty(userGId) && context != null || listener == null) {
			UserBaseInfoBean ubiBean = new UserBaseInfoBean();
			ubiBean.mUserId = userGId;

			// The header carries the user id and protocol code "0007"; ProtocolUtils builds the
			// rest of it from context.
			HashMap<String, Object> headerAlign = new HashMap<String, Object>();
			headerAlign.put("UserGid", userGId);
			headerAlign.put("ProtocolCode", "0007");
			Header head = ProtocolUtils.getHeader(context, headerAlign);
			ubiBean.setHeader(head);

			try {
				Request request = RequestFactory.getInstance(context, HttpRequest.class,
						INetUserMgrImpl.SERVER_URL_KEY_WORD,
						ProtocolUtils.getMessage(context, ubiBean));

				// open returns the raw reply text, or null, which the outer else reports as 1130
				// with "1151".
				String resultMsg = request.open();
				if (resultMsg != null) {
					UserBaseInfoBean resultBean = Message.getInstance()
							.getResponse(resultMsg, UserBaseInfoBean.class);
					if (resultBean == null && listener != null) {
						// 返回值为空，则认为获取失败
						listener.getOnlyFriendsListener(friendinfo, new UserMgrException(1130));
					} else if (resultBean.mUser == null && listener != null) {

						listener.getOnlyFriendsListener(friendinfo, new UserMgrException(1130));
					} else {
						// An empty return code is reported as 1130 with "1151" and no profile.
						String rtnCode = resultBean.getRtnCode();
						if (TextUtils.isEmpty(rtnCode) && listener != null) {
							listener.getOnlyFriendsListener(null, new UserMgrException(1130, "1151"));
						} else {
							// The code is parsed as a number: 0 means success, and any other value
							// is handed to the listener as both the code and its text.
							int code = Integer.valueOf(rtnCode);
							if (code == 0) {
								// The parsed mood is overwritten with text cut straight from the
								// decoded reply; deCode gives "" on any decode failure, so neither
								// branch below matches and the parsed mood stays.
								String onselfDataStr = deCode(resultMsg);
								if (!TextUtils.isEmpty(onselfDataStr)
										&& onselfDataStr.contains("<Mood><![CDATA[")
										&& onselfDataStr.contains("]]></Mood>")) {
									// The opening marker is 15 characters long, so for
									// "<Mood><![CDATA[happy]]></Mood>" the index lands on "h", the
									// remainder is "happy]]></Mood>", the first "]]></Mood>" sits
									// at 5, and the mood becomes "happy"; an empty CDATA keeps the
									// parsed mood.
									int index = onselfDataStr.indexOf("<Mood><![CDATA[")
											+ "<Mood><![CDATA[".length();
									String moodOnselfDataStr = onselfDataStr.substring(index);
									int indexOf = moodOnselfDataStr.indexOf("]]></Mood>");
									String moodStr = moodOnselfDataStr.substring(0, indexOf);
									if (!TextUtils.isEmpty(moodStr)) {
										resultBean.mUser.mMood = moodStr;
									}
								} else if (onselfDataStr.contains("<Mood>")
										&& onselfDataStr.contains("</Mood>")) {
									// Plain form: "<Mood>calm</Mood>" gives index 6 past the tag
									// and then "calm"; here an empty mood is stored as "".
									int index = onselfDataStr.indexOf("<Mood>") + "<Mood>".length();
									String moodOnselfDataStr = onselfDataStr.substring(index);
									int indexOf = moodOnselfDataStr.indexOf("</Mood>");
									String moodStr = moodOnselfDataStr.substring(0, indexOf);
									if (moodStr == null) {
										resultBean.mUser.mMood = "";
									} else {
										resultBean.mUser.mMood = moodStr;
									}
								}

								// Each field is copied one to one; mOnSelfData becomes the large
								// head image URL.
								User user = resultBean.mUser;
								if (user != null) {
									friendinfo = new IUserFiendsInfos();
									friendinfo.setAddress(user.mAddress);
									friendinfo.setBirthday(user.mBirthDay);
									friendinfo.setCity(user.mCityId);
									friendinfo.setOccupation(user.mOccupation);
									friendinfo.setUserCompany(user.mCompany);
									friendinfo.setUserHeadUrl(user.mIconUrl);
									friendinfo.setUserVoiceUrl(user.mVoiceUrl);
									friendinfo.setUserId(user.mUserId);
									friendinfo.setUserMood(user.mMood);
									friendinfo.setUserName(user.mName);
									friendinfo.setUserPhoneNumber(user.mContactTel);
									friendinfo.setUserSchool(user.mCollege);
									friendinfo.setUserSex(user.mSex);
									friendinfo.setUserEmail(user.mEmail);
									friendinfo.setUserPhoneNumber(user.mContactTel);
									friendinfo.setUserCyNickName(user.mNickName);
									friendinfo.setUserAccoutEmail(user.mBindEmail);
									friendinfo.setUserAccoutEmailStatus(user.mBindEmailStatus);
									friendinfo.setUserAccoutPhone(user.mBindPhoneNum);
									friendinfo.setUserAccoutPhoneStatus(user.mBindPhoneNumStatus);
									friendinfo.setUserAccountStatus(user.mUserStatus);
									friendinfo.setUserHeadUrlBig(user.mOnSelfData);
								}
								// Success is also sent with a UserMgrException whose code is 0, so
								// callers must read its code to tell success from failure.
								if (listener != null) {
									listener.getOnlyFriendsListener(friendinfo, new UserMgrException(
											code, rtnCode));
								}
							} else {
								// On a non-zero code friendinfo is still null.
								if (listener != null) {
									listener.getOnlyFriendsListener(friendinfo, new UserMgrException(
											code, rtnCode));
								}
							}
						}
					}
				} else {
					if (listener != null) {
						listener.getOnlyFriendsListener(friendinfo, new UserMgrException(1130, "1151"));
					}
				}
			} catch (UserMgrException ume) {
				// Exceptions from the request layer reach the listener unchanged.
				if (listener != null) {
					listener.getOnlyFriendsListener(null, ume);
				}
			} catch (NullPointerException e) {
				// Any NullPointerException in the request or parsing path becomes 1131 with
				// "1151", and only when both listener and context are present.
				if (listener != null && context != null) {
					listener.getOnlyFriendsListener(null, new UserMgrException(1131, "1151"));
				}
			}

		} else {
			// 错误返回
			listener.getOnlyFriendsListener(friendinfo, new UserMgrException(1131));
		}

	}

	/**
	 * 静默执行的open方法，以HashMap返回结果
	 */
	public HashMap<String, Object> openRE1(Context context,Object obj, UserMgringListener listener) {
		// Key "0" always holds a status string: "0" on success with the profile under
		// "friendinfo", "1131" for bad input, "1130" when no user comes back, the server code on
		// failure, "1151" for an empty code, no reply or a null, and the exception message for
		// request errors; listener is not used.
		HashMap<String, Object> result = new HashMap<String, Object>();
		String userGId = null;
		if (!TextUtils.isEmpty((String) obj) && context != null) {
			userGId = (String) obj;
		} else {
			result.put("0", "1131");
			return result;
		}
		UserBaseInfoBean ubiBean = new UserBaseInfoBean();
		ubiBean.mUserId = userGId;

		HashMap<String, Object> headerAlign = new HashMap<String, Object>();
		headerAlign.put("UserGid", userGId);
		headerAlign.put("ProtocolCode", "0007");
		Header head = ProtocolUtils.getHeader(context, headerAlign);
		ubiBean.setHeader(head);

		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, ubiBean));
			String resultMsg = request.open();
			if (resultMsg != null) {
				UserBaseInfoBean resultBean = Message.getInstance()
						.getResponse(resultMsg, UserBaseInfoBean.class);
				// A null parsed bean throws here and ends in the NullPointerException handler,
				// which gives "1151".
				if (resultBean.mUser == null) {
					// 用户不存在
					result.put("0", "1130");
					return result;
				} else {
					String rtnCode = resultBean.getRtnCode();
					if (!TextUtils.isEmpty(rtnCode)) {
						int code = Integer.valueOf(rtnCode);
						if (code == 0) {//获取成功

							// Same mood extraction as in open: the CDATA form first, then the
							// plain tag form.
							String onselfDataStr = deCode(resultMsg);
							if (!TextUtils.isEmpty(onselfDataStr)
									&& onselfDataStr.contains("<Mood><![CDATA[")
									&& onselfDataStr.contains("]]></Mood>")) {
								int index = onselfDataStr.indexOf("<Mood><![CDATA[")
										+ "<Mood><![CDATA[".length();
								String moodOnselfDataStr = onselfDataStr.substring(index);
								int indexOf = moodOnselfDataStr.indexOf("]]></Mood>");
								String moodStr = moodOnselfDataStr.substring(0, indexOf);
								if (!TextUtils.isEmpty(moodStr)) {
									resultBean.mUser.mMood = moodStr;
								}
							} else if (onselfDataStr.contains("<Mood>")
									&& onselfDataStr.contains("</Mood>")) {
								int index = onselfDataStr.indexOf("<Mood>") + "<Mood>".length();
								String moodOnselfDataStr = onselfDataStr.substring(index);
								int indexOf = moodOnselfDataStr.indexOf("</Mood>");
								String moodStr = moodOnselfDataStr.substring(0, indexOf);
								if (moodStr == null) {
									resultBean.mUser.mMood = "";
								} else {
									resultBean.mUser.mMood = moodStr;
								}
							}

							User user = resultBean.mUser;
							if (user != null) {
								//将信息封装到IUserFriendInfo中

								IUserFiendsInfos friendinfo = new IUserFiendsInfos();
								friendinfo.setAddress(user.mAddress);
								friendinfo.setBirthday(user.mBirthDay);
								friendinfo.setCity(user.mCityId);
								friendinfo.setOccupation(user.mOccupation);
								friendinfo.setUserCompany(user.mCompany);
								friendinfo.setUserHeadUrl(user.mIconUrl);
								friendinfo.setUserVoiceUrl(user.mVoiceUrl);
								friendinfo.setUserId(user.mUserId);
								friendinfo.setUserMood(user.mMood);
								friendinfo.setUserName(user.mName);
								friendinfo.setUserPhoneNumber(user.mContactTel);
								friendinfo.setUserSchool(user.mCollege);
								friendinfo.setUserSex(user.mSex);
								friendinfo.setUserEmail(user.mEmail);
								friendinfo.setUserPhoneNumber(user.mContactTel);
								friendinfo.setUserCyNickName(user.mNickName);
								friendinfo.setUserAccoutEmail(user.mBindEmail);
								friendinfo.setUserAccoutEmailStatus(user.mBindEmailStatus);
								friendinfo.setUserAccoutPhone(user.mBindPhoneNum);
								friendinfo.setUserAccoutPhoneStatus(user.mBindPhoneNumStatus);
								friendinfo.setUserAccountStatus(user.mUserStatus);
								friendinfo.setUserHeadUrlBig(user.mOnSelfData);

								//返回用户当前的编码和用户数据
								result.put("0", "0");
								result.put("friendinfo", friendinfo);
								return result;

							} else {
								//返回未知错误
								result.put("0", "-1");
								return result;
							}

						} else {
							//返回服务器的错误码
							result.put("0", rtnCode);
							// Any non-zero code is returned as the server sent it, not as a
							// number.
							return result;
						}
					} else {
						//返回码为空
						result.put("0", "1151");
						return result;
					}
				}
			} else {
				//网络错误
				result.put("0", "1151");
				return result;
			}
		} catch (UserMgrException ume) {
			//捕获异常，将异常的字符编码返回
			result.put("0", ume.getMessage());
			return result;
		} catch (NullPointerException e) {
			//未知编码参数
			result.put("0", "1151");
			return result;
		}
	}

	/**
	 * Decodes the reply as Base64 bytes, then GZip-decompresses it and reads it as UTF-8; any
	 * failure is printed and gives "", never null.
	 */
	private String deCode(String jsonData) {
		String json = "";
		try {
			byte[] data = Base64.decodeBase64(jsonData.getBytes("UTF-8"));
			json = new String(GZipCompress.decompress(data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
