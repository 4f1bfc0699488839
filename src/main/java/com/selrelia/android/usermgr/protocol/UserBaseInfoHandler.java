/*
 * Builds a UserBaseInfoBean from a SAX parse of a user-info reply. startDocument makes a fresh
 * bean, and startElement opens a User record or a third-party Item. endElement reads the text
 * gathered in the inherited buffer sb, passes it through StringUtils.deleteSpecialChar, stores it
 * on whichever object owns the closing tag, and then empties sb. Header and return code go on the
 * bean, profile fields go on the current User, and ThirdParty fields go on the current Item, which
 * joins the bean's list when it closes. getParseResult returns the bean once the parse has run.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ThirdParty;
import com.selrelia.android.usermgr.bean.User;
import com.selrelia.android.usermgr.bean.UserBaseInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserBaseInfoHandler extends ParseHandlerEx {

	/**
	 * Result object, replaced by a new one at every startDocument and returned by getParseResult.
	 */
	private UserBaseInfoBean mBean;
	/**
	 * Record created at each <User> start tag; it is attached to the bean when </User> closes.
	 */
	private User mUser;
	/**
	 * Name of the most recently opened element; characters checks it for Mood, and endElement
	 * clears it only for tags that have no branch of their own.
	 */
	private String preTag;
	/**
	 * Entry created at <Item>, filled by the ThirdParty* tags, and added to the bean and nulled at
	 * </Item>.
	 */
	private ThirdParty thirdParty;
	/**
	 * Stays false until the first <User> start tag and decides where UserID text is stored;
	 * nothing here sets it back to false.
	 */
	private boolean mbwettenUser=false;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new UserBaseInfoBean();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Each branch reads sb and then calls setLength(0), so the next element's text starts from
		// an empty buffer.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else 	if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
        } else if (qName.equals("Password")) {
        	mBean.password = StringUtils.deleteSpecialChar(sb.toString());
        	sb.setLength(0);
        } else if (qName.equals("UserID")) {
        	// For example, <UserID>a</UserID><User><UserID>b</UserID></User> leaves mBean.mUserId
        	// as "a" and mUser.mUserId as "b".
        	if (mbwettenUser) {
        		mUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
        	}
        	else {
        		mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
        	}
			sb.setLength(0);
		} else if (qName.equals("IDNO")) {
			// IDNO through UserName write into mUser, so those tags must appear after a <User>
			// start tag has created it.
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
			mUser.mBindSinaAccount = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("CustomItems")) {
			mUser.mCustomWords = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("EmailActive")) {
			mUser.mBindEmailStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("PhoneActive")) {
			mUser.mBindPhoneNumStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("ActivateType")) {
			mUser.mUserStatus = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("CompanyId")) {
			mUser.mCompanyId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("CompanyName")) {
			mUser.mCompanyName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("DepartMent")) {
			mUser.mDepartMent = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("UserName")) {
			mUser.mUserName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("User")) {
			// Links the completed record to the bean when its element closes.
			mBean.mUser = mUser;
		} else if (qName.equals("ThirdPartyType")) {
			// The ThirdParty* tags write into thirdParty, which is non-null only between <Item>
			// and its close.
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
		} else if (qName.equals("Item")) {
			// Nulling thirdParty after adding it keeps the next Item from reusing the same object.
			mBean.thirdParties.add(thirdParty);
			thirdParty = null;
			sb.setLength(0);
		} else {
			// Any tag without a branch, such as Mood, lands here; clearing preTag stops characters
			// from writing Mood after its element has ended.
			preTag = null;
		} 
	}
	
	@Override
	protected UserBaseInfoBean getParseResult() {
		return mBean;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Records the tag before the checks below, so characters knows which element its text
		// belongs to.
		preTag = qName;
		// <User> starts a new user record, <Item> a new third-party account entry.
		if ("User".equals(qName)) {
			mUser = new User();
			mbwettenUser=true;
		}
		else if ("Item".equals(qName)) {
			thirdParty = new ThirdParty();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Runs for each text chunk. While the latest open element is Mood (in any letter case), it
		// overwrites mMood with the whole of sb, so mMood holds the full text after the last
		// chunk. The raw text is stored here without deleteSpecialChar, and Mood seen before any
		// <User> is dropped.
		if (preTag != null) {
			if (preTag.equalsIgnoreCase("Mood")) {
				if (mUser != null) {
					mUser.mMood = sb.toString();
				}
			}
		}
	}	
}
