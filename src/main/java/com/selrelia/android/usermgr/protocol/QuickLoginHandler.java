/*
 * Turns an XML quick-login response, delivered through SAX callbacks, into a QuickLoginBean.
 * startDocument creates the bean. startElement opens a fresh UserInfo, LoginReqBean or ThirdParty
 * holder when its wrapper tag begins. endElement copies the text gathered in the inherited buffer
 * sb into the matching field and then empties sb. When a wrapper tag closes, its holder is
 * attached to the bean and the field is reset to null; Mood is the one value read in characters
 * rather than at an end tag.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.LoginReqBean;
import com.selrelia.android.usermgr.bean.QuickLoginBean;
import com.selrelia.android.usermgr.bean.ThirdParty;
import com.selrelia.android.usermgr.bean.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QuickLoginHandler extends ParseHandlerEx {
	/**
	 * Result object, replaced on every startDocument, so one handler instance holds only the bean
	 * of the latest document.
	 */
	private QuickLoginBean mBean;
	/**
	 * Holder for the open UserInfo element; it is non-null only between the UserInfo start and end
	 * tags, and the profile-field branches below write into it without a null check, so those tags
	 * are expected inside UserInfo.
	 */
	private UserInfo mUserInfo;
	/**
	 * Holder for the open Item element; one ThirdParty is created per Item and written to by the
	 * ThirdParty* tags.
	 */
	private ThirdParty thirdParty;
	/**
	 * Name of the most recent start tag; characters uses it to recognise Mood text, and any end
	 * tag without a branch clears it.
	 */
	private String preTag;
	/**
	 * Open LoginBean holder; UserID, PrivatePassword, UserName and LoginSession check it for null,
	 * while Time, IsNewUser, IsActivate and IsFirstLogin write into it directly.
	 */
	private LoginReqBean loginReqBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new QuickLoginBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		preTag = qName;
		// A second UserInfo start before the first closes replaces the unfinished holder.
		if ("UserInfo".equals(qName)) {
			mUserInfo = new UserInfo();
		} else if ("LoginBean".equalsIgnoreCase(qName)) {
			loginReqBean = new LoginReqBean();
		} else if ("Item".equals(qName)) {
			thirdParty = new ThirdParty();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// preTag stays Mood only until another tag starts, so text after a following start tag is
		// not taken as mood. mMood is overwritten with the buffer contents on every text chunk, so
		// the last call decides the value.
		if (preTag != null && preTag.equalsIgnoreCase("Mood")) {
			// Mood text outside an open UserInfo is dropped.
			if (mUserInfo != null) {
				mUserInfo.mMood = sb.toString();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Each branch reads sb and then empties it, so the next element's text starts from an
		// empty buffer.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			// UserID is stored on the login holder when one is open, and always on the top-level
			// bean.
			if (loginReqBean != null) {
				loginReqBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			}
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("BusinessID")) {
			mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Password")) {
			mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("PrivatePassword")) {
			// PrivatePassword goes through deleteEnterChar, where the other values use
			// deleteSpecialChar.
			if (loginReqBean != null) {
				loginReqBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
			}
			mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Sex")) {
			mUserInfo.mSex = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("VoiceUrl")) {
			mUserInfo.mVoiceUrl = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("NickName")) {
			mUserInfo.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("BirthDay")) {
			mUserInfo.mBirthDay = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Company")) {
			mUserInfo.mCompany = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("College")) {
			mUserInfo.mCollege = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("IconUrl")) {
			mUserInfo.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("OnSelfData")) {
			mUserInfo.mOnSelfData = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("BindPhoneNum")) {
			mUserInfo.mBindPhoneNum = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("BindEmail")) {
			mUserInfo.mBindEmail = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("BindSinaAccount")) {
			mUserInfo.mBindSinaAccount = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("EmailActive")) {
			mUserInfo.mBEmailStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("PhoneActive")) {
			mUserInfo.mBNumStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("ActivateType")) {
			mUserInfo.mUserStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("CompanyEmail")){
			mUserInfo.mCompEmail = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyEmailState")){
			mUserInfo.mCompEmailS = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}  else if(qName.equals("DepartMent")){
			mUserInfo.mDepartment = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}  else if(qName.equals("JobNum")){
			mUserInfo.mJobNum = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}  else if(qName.equals("CompanyId")){
			mUserInfo.mCompId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if (qName.equals("CompanyName")) {
			mUserInfo.mCompName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("TrueName")) {
			mUserInfo.mTrueName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("UserInfo")) {
			// Closing UserInfo moves the finished holder onto the bean; nulling the field stops
			// later Mood text from landing in it.
			mBean.mUserInfo = mUserInfo;
			mUserInfo = null;
			sb.setLength(0);
		} else if (qName.equals("UserName")) {
			if (loginReqBean != null) {
				loginReqBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
			}
			sb.setLength(0);
		} else if (qName.equals("LoginSession")) {
			if (loginReqBean != null) {
				loginReqBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
			}
			sb.setLength(0);
		} else if (qName.equals("Time")) {
			// These four tags are read only inside LoginBean, since loginReqBean is used here
			// without a null check.
			loginReqBean.mLoginTime = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("IsNewUser")) {
			loginReqBean.mIsNewUser = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("IsActivate")) {
			loginReqBean.mIsActivate = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("IsFirstLogin")) {
			loginReqBean.mIsFirstLogin = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("LoginBean")) {
			// Closing LoginBean attaches the holder to the bean; without a LoginBean element,
			// mBean.loginReqBean keeps whatever the bean starts with.
			mBean.loginReqBean = loginReqBean;
			loginReqBean = null;
			sb.setLength(0);
		}else if (qName.equals("ThirdPartyType")){
			thirdParty.mThirdPartyType=StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("ThirdPartyID")){
			thirdParty.mThirdPartyID=StringUtils.deleteSpecialChar(sb.toString());
					sb.setLength(0);
		}else if (qName.equals("ThirdPartyUserName")){
			thirdParty.mThirdPartyUserName=StringUtils.deleteSpecialChar(sb.toString());
					sb.setLength(0);
		}else if (qName.equals("ThirdPartyPassword")){
			thirdParty.mThirdPatryPassword=StringUtils.deleteSpecialChar(sb.toString());
					sb.setLength(0);
		}else if (qName.equals("Item")){
			// Each closing Item appends its ThirdParty, so thirdParties keeps document order and
			// keeps repeated entries.
			mBean.thirdParties.add(thirdParty);
			thirdParty=null;
			sb.setLength(0);
		}else {
			// Any other end tag, including Mood's own, leaves sb alone and clears preTag, which
			// ends Mood capture.
			preTag = null;
		}
	}

	/**
	 * Returns the bean from the latest startDocument, or null if no document has started yet.
	 */
	@Override
	protected QuickLoginBean getParseResult() {
		return mBean;
	}
}
