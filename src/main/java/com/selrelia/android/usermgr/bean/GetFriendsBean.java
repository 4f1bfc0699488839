/*
 * Builds and parses the friend-lookup message: a request built from user IDs and a reply listing
 * CoolUser records. A shared element holds the top-level fields and is written first in the body,
 * followed by a buffer of per-item blocks. The one-argument getMessage always uses enCodeGzip. The
 * two-argument one chooses by algorithm and writes the same CoolUser fields except VoiceUrl. parse
 * hands the text to getParseResult with a new GetFriendsHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetFriendsHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取好友Bean
 */
public class GetFriendsBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<String> mUserIds;
	public ArrayList<CoolUser> mUsers;	

	/**
	 * Both lists start empty so the loops can run without null checks.
	 */
	public GetFriendsBean()  {
		
		mUserIds = new ArrayList<String>();
		mUsers = new ArrayList<CoolUser>();
	}
	
	@Override
	public String getMessage(int type) {
		Element element = new Element();

		String header = "";
		// Only a request (type 0x00) gets a header.
		if (type == 0x00)
			header = getHeaderStr(type);

		String Body = "";
		try {
			StringBuffer tmpbuffer = new StringBuffer();
			if (type == 0x00) {
				for (String friendid : mUserIds) {
					Element tmpelement = new Element();
					element.addField("UserID", friendid);
					tmpbuffer.append(tmpelement.writeToString());
				}
			} else if (type == 0x01) {
				// RtnCode goes on the shared element, which the body writes before all <CoolUser>
				// blocks.
				element.addField("RtnCode", mRtnCode);
				// Each user becomes one <CoolUser> block. Several wire names differ from the
				// fields: EmailActive and PhoneActive carry the two bind statuses, ThirdPartyID
				// carries mBindSinaAccount, and ActivateType carries accountStatus.
				for(CoolUser user : mUsers)
				{
					Element tmpelement = new Element();
					tmpelement.addField("CoolUserID", user.mUserId);
					tmpelement.addField("AccountId", user.mAccountId);
					tmpelement.addField("SnsID", user.mSnsId);
					tmpelement.addField("NickName", user.mNickName);
					tmpelement.addField("Sex", user.mSex);
					tmpelement.addField("Mood", user.mMood);
					tmpelement.addField("IconUrl", user.mIconUrl);
					tmpelement.addField("SelfNum",user.mSelfNum);
					tmpelement.addField("SelfEmail", user.mSelfEmail);
					tmpelement.addField("BindEmail", user.mBindEmail);
					tmpelement.addField("BindPhoneNum", user.mBindPhoneNum);
					tmpelement.addField("EmailActive",user.mBindEmailStatus);
					tmpelement.addField("PhoneActive",user.mBindPhoneNumStatus);
					tmpelement.addField("ThirdPartyID", user.mBindSinaAccount);
					tmpelement.addField("ActivateType", user.accountStatus);
					tmpelement.addField("VoiceUrl", user.mVoiceUrl);
					tmpbuffer.append("<CoolUser>"+ tmpelement.writeToString() + "</CoolUser>");
				}
			}
			// The element's fields come first and the buffered blocks follow; for a type other
			// than 0x00 or 0x01, both parts are empty.
			Body = "<Body>\n" + element.writeToString() + tmpbuffer.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			// An Element error returns null instead of a message.
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		return enCodeGzip(content);
	}

	/**
	 * The same layout as getMessage(int), except that the reply blocks have no VoiceUrl field.
	 */
	public String getMessage(int type, int algorithm) {
		Element element = new Element();

		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		String Body = "";
		try {
			StringBuffer tmpbuffer = new StringBuffer();
			if (type == 0x00) {
				for (String friendid : mUserIds) {
					Element tmpelement = new Element();
					element.addField("UserID", friendid);
					tmpbuffer.append(tmpelement.writeToString());
				}
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				for(CoolUser user : mUsers)
				{
					Element tmpelement = new Element();
					tmpelement.addField("CoolUserID", user.mUserId);
					tmpelement.addField("AccountId", user.mAccountId);
					tmpelement.addField("SnsID", user.mSnsId);
					tmpelement.addField("NickName", user.mNickName);
					tmpelement.addField("Sex", user.mSex);
					tmpelement.addField("Mood", user.mMood);
					tmpelement.addField("IconUrl", user.mIconUrl);
					tmpelement.addField("SelfNum",user.mSelfNum);
					tmpelement.addField("SelfEmail", user.mSelfEmail);
					tmpelement.addField("BindEmail", user.mBindEmail);
					tmpelement.addField("BindPhoneNum", user.mBindPhoneNum);
					tmpelement.addField("EmailActive",user.mBindEmailStatus);
					tmpelement.addField("PhoneActive",user.mBindPhoneNumStatus);
					tmpelement.addField("ThirdPartyID", user.mBindSinaAccount);
					tmpelement.addField("ActivateType", user.accountStatus);
					tmpbuffer.append("<CoolUser>"+ tmpelement.writeToString() + "</CoolUser>");
				}
			}
			Body = "<Body>\n" + element.writeToString() +tmpbuffer.toString()+ "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		// An algorithm of 0 selects enCode; any other value selects enCodeGzip.
		return algorithm == 0 ? enCode(content) : enCodeGzip(content);
	}

	/**
	 * A new handler per call; the cast assumes getParseResult yields this class.
	 */
	@Override
	public GetFriendsBean parse(String content) {
		GetFriendsHandler hadnler = new GetFriendsHandler();
		return (GetFriendsBean) getParseResult(content, hadnler);
	}

	/**
	 * Passes algorithm through to getParseResult along with a new handler.
	 */
	@Override
	public GetFriendsBean parse(String content, int algorithm) {
		GetFriendsHandler hadnler = new GetFriendsHandler();
		return (GetFriendsBean) getParseResult(content, algorithm, hadnler);
	}
}
