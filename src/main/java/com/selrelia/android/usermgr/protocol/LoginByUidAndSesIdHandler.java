/*
 * Builds a LoginByUidAndSesIdBean from a SAX stream of a login reply. It fills in the header,
 * return code and account fields, plus an optional User profile, an optional nested LoginBean and
 * a list of third-party Item entries. startDocument creates the result, and startElement opens a
 * fresh User, LoginReqBean or ThirdParty when its container tag begins. endElement copies the text
 * held in the inherited buffer sb into whichever object is open, then clears sb so the next
 * element starts empty. Each container is attached to the result when its closing tag arrives and
 * its field is then nulled, so getParseResult returns the finished bean once parsing ends.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.LoginByUidAndSesIdBean;
import com.selrelia.android.usermgr.bean.LoginReqBean;
import com.selrelia.android.usermgr.bean.ThirdParty;
import com.selrelia.android.usermgr.bean.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginByUidAndSesIdHandler extends ParseHandlerEx {
	/**
	 * Result object; created anew in startDocument, so a handler reused for another document
	 * starts from an empty bean.
	 */
	private LoginByUidAndSesIdBean mBean;
	/**
	 * Name of the most recently opened element; characters uses it to spot Mood text, and it is
	 * set back to null when a closing tag matches none of the handled names.
	 */
	private String preTag;
	/**
	 * mUser, loginReqBean and thirdParty are non-null only between their container's start and end
	 * tags, and that state decides where shared tags such as UserID and PrivatePassword are
	 * written.
	 */
	private User mUser;
	private LoginReqBean loginReqBean;
	private ThirdParty thirdParty ;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new LoginByUidAndSesIdBean();
	}

	/**
	 * Records every opened tag in preTag, but only the User, LoginBean and Item tags allocate
	 * objects; LoginBean is matched here regardless of case, while the other two must match
	 * exactly.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		preTag = qName;
		if ("User".equals(qName)) {
			mUser = new User();

		} else if ("LoginBean".equalsIgnoreCase(qName)) {
			loginReqBean = new LoginReqBean();

		}else if("Item".equals(qName)) {
			thirdParty = new ThirdParty();

		}
	}

	/**
	 * Copies the whole current buffer into mMood on each call while Mood is the last opened tag
	 * and a User is open; if the parser delivers the text over several calls, the value from the
	 * last call is what remains.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (preTag != null) {

			if (preTag.equalsIgnoreCase("Mood")) {
				if (mUser != null) {
					mUser.mMood = sb.toString();
				}

			}
		}
	}

	/**
	 * Dispatches on the closing tag name: each handled branch reads sb, stores the cleaned text
	 * and clears sb. Profile fields such as IDNO, the Time through Password fields and the
	 * ThirdParty fields are written without a null check, so they rely on those tags appearing
	 * inside User, LoginBean and Item respectively.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			if(loginReqBean != null){
				loginReqBean.mUserId =  StringUtils.deleteSpecialChar(sb.toString());
			}
			if(mUser != null){
				mUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			}

			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("BusinessID")) {
			mBean.mBusinessID =  StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("UIDSession")) {
			mBean.mSession  = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("PrivatePassword")) {
			if(loginReqBean != null){
				loginReqBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
			}
			mBean.mPrivatePassword  = StringUtils.deleteEnterChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("ProtectPassword")) {
			if(loginReqBean != null){
				loginReqBean.mProtectedPassword = StringUtils.deleteSpecialChar(sb.toString());
			}
			mBean.mProtectedPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("IDNO")) {
			mUser.mIdNo = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Name")) {
			mUser.mName = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Age")) {
			mUser.mAge = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Sex")) {
			mUser.mSex = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("VoiceUrl")) {
			mUser.mVoiceUrl = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("NickName")) {
			mUser.mNickName = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("MobileNo")) {
			mUser.mMobileNo = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("ContactTel")) {
			mUser.mContactTel = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Email")) {
			mUser.mEmail = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("BirthDay")) {
			mUser.mBirthDay = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Address")) {
			mUser.mAddress = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("PostCode")) {
			mUser.mPostCode = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("CityId")) {
			mUser.mCityId = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Position")) {
			mUser.mPosition = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Hobby")) {
			mUser.mHobby = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Occupation")) {
			mUser.mOccupation = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("Company")) {
			mUser.mCompany = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("College")) {
			mUser.mCollege = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("IconUrl")) {
			mUser.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("OnSelfData")) {
			mUser.mOnSelfData = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("BindPhoneNum")) {
			mUser.mBindPhoneNum = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("BindEmail")) {
			mUser.mBindEmail = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("BindSinaAccount")) {
			mUser.mBindSinaAccount = StringUtils
					.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("CustomItems")) {
			mUser.mCustomWords = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		}else if(qName.equals("EmailActive")){
			mUser.mBindEmailStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("PhoneActive")){
			mUser.mBindPhoneNumStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("ActivateType")){
			mUser.mUserStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if (qName.equals("User")) {
			mBean.mUser = mUser;
			mUser = null;
			sb.setLength(0);
		}else if(qName.equals("UserName")){
			if(loginReqBean != null){
				loginReqBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
			}
			sb.setLength(0);
		}else if(qName.equals("LoginSession")){
			if(loginReqBean != null){
				loginReqBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
			}
			sb.setLength(0);
		}else if(qName.equals("Time")){
			loginReqBean.mLoginTime = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("IsActivate")){
			loginReqBean.mIsActivate = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("IsStop")){
			loginReqBean.mIsStop = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("RemainTime")){
			loginReqBean.mRemainTime = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("IsFirstLogin")){
			loginReqBean.mIsFirstLogin = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("ServerUrl")){
			loginReqBean.mServerUrl = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("IsNewUser")){
			loginReqBean.mIsNewUser = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("AuthCode")){
			loginReqBean.mAuthCode = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("SnsID")){
			loginReqBean.mSnsID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("Password")){
			loginReqBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);

		}else if(qName.equals("LoginBean")){
			mBean.loginReqBean = loginReqBean;
			loginReqBean = null;
			sb.setLength(0);

		}else if (qName.equals("ThirdPartyType")) {
			thirdParty.mThirdPartyType = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("ThirdPartyID")) {
			thirdParty.mThirdPartyID = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("ThirdPartyUserName")) {
			thirdParty.mThirdPartyUserName = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		} else if (qName.equals("ThirdPartyPassword")) {
			thirdParty.mThirdPatryPassword = StringUtils.deleteSpecialChar(sb.toString());

			sb.setLength(0);
		}else if(qName.equals("Item")){
			mBean.thirdParties.add(thirdParty);
			thirdParty = null;
			sb.setLength(0);

		}else {
			preTag = null;
		}

	}

	/**
	 * Returns the bean filled so far; before startDocument has run it is null.
	 */
	@Override
	protected LoginByUidAndSesIdBean getParseResult() {
		return mBean;
	}

}
