/*
 * Builds a QueryUserInfoByNickNameBean from the SAX events of a user-info-by-nickname response.
 * startElement records the current tag in preTag and, at User, creates a User and sets
 * mbwettenUser. endElement copies sb into the matching User field, or into the bean for Header,
 * RtnCode, Cid, gtype and any NickName seen before a User. Mood text is captured in characters
 * rather than in endElement, while preTag still names Mood. At each User end tag the built User is
 * stored as mBean.mUser, so a later User block replaces an earlier one.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryUserInfoByNickNameBean;
import com.selrelia.android.usermgr.bean.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryUserInfoByNickNameHandler extends ParseHandlerEx {
	private QueryUserInfoByNickNameBean mBean;
	/**
	 * The User being filled; it is created at each User start and never reset to null.
	 */
	private User mUser;
	/**
	 * Most recent start tag; endElement sets it to null only for tags it has no branch for.
	 */
	private String preTag;
	/**
	 * Becomes true at the first User start and is never set back to false, so every later NickName
	 * goes to the user rather than to the bean.
	 */
	private boolean mbwettenUser = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new QueryUserInfoByNickNameBean();
	}

	@Override
	public void startElement(String str1, String str, String tag, Attributes attrs) throws SAXException {
		super.startElement(str1, str, tag, attrs);
		// Recorded before the User check so that characters knows which element's text is
		// arriving.
		preTag = tag;
		if ("User".equals(tag)) {
			mUser = new User();
			mbwettenUser = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		// Mood has no branch in endElement, so it is read here. mMood is overwritten on each
		// characters call while preTag is Mood, so the value left behind is sb as it stood at the
		// last such call, without deleteSpecialChar applied.
		if (preTag != null && preTag.equalsIgnoreCase("Mood")) {
			// Mood text that arrives before any User start is ignored.
			if (mUser != null) {
				mUser.mMood = sb.toString();
			}
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// sb is read only after super.endElement has run.
		super.endElement(uri, localName, qName);

		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("Cid")) {
			mBean.mCid = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("gtype")) {
			mBean.mGType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			mUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("IDNO")) {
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

		} else if (qName.equals("NickName")) {
			// NickName goes to the bean until a User has started, and to the User afterwards; for
			// example, a top-level NickName followed by one inside a User block fills both fields.
			if (mbwettenUser) {
				mUser.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			} else
			{
			mBean.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			}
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
		} else if (qName.equals("VoiceUrl")) {
			mUser.mVoiceUrl = StringUtils.deleteSpecialChar(sb.toString());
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
			// The CustomItems text is stored in mCustomWords.
			mUser.mCustomWords = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("User")) {
			// Stores the reference without resetting sb or mUser; a second User block replaces
			// this value.
			mBean.mUser = mUser;
		} else {
			// Tags with no branch, including Mood and any wrapper element, clear preTag, which
			// stops characters from writing further Mood text.
			preTag = null;
		}
	}

	/**
	 * Returns null if no parse has started yet.
	 */
	@Override
	protected QueryUserInfoByNickNameBean getParseResult() {
		return mBean;
	}

}
