/*
 * Turns a SAX parse of an authorized user reply into a GetAuthorizedUserBean holding a list of
 * User objects. startElement opens a new User on each User tag and sets mBetweenUser. endElement
 * maps each known child tag's cleaned text from sb onto that User's field and resets sb. On the
 * closing User tag it appends the User to the bean and clears the flag. Header, RtnCode and a
 * UserID outside any User go onto the bean itself; the other per-user fields need a User to be
 * open, because mUser is null between users.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetAuthorizedUserBean;
import com.selrelia.android.usermgr.bean.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAuthorizedUserHandler extends ParseHandlerEx {

    private GetAuthorizedUserBean mBean;

    /**
     * True from a User start tag until its end tag; it decides where a UserID value lands.
     */
    private boolean mBetweenUser = false;

    private User mUser;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        mBean = new GetAuthorizedUserBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The tag is compared case-sensitively here, matching the exact equals check for User in
        // endElement.
        if ("User".equals(qName)) {
            mUser = new User();
            mBetweenUser = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Each field branch cleans the buffered text with StringUtils.deleteSpecialChar, stores
        // it, and resets sb so the next element's text starts empty.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar((sb.toString())));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            // Example: in <UserID>u1</UserID><User><UserID>u2</UserID></User>, u1 is stored as
            // mBean.mUserId and u2 as the User's mUserId, because the flag is false for the first
            // and true for the second.
            if (mBetweenUser) {
                mUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            } else {
                mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            }
            sb.setLength(0);
        } else if (qName.equals("IDNO")) {
            // From here down to CustomItems, each branch writes to mUser and so depends on being
            // inside a User element.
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
        } else if (qName.equals("Mood")) {
            mUser.mMood = StringUtils.deleteSpecialChar(sb.toString());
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
        } else if (qName.equals("CustomItems")) {
            mUser.mCustomWords = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("User")) {
            // The User is added only when its end tag arrives, after all its child fields are set;
            // nulling mUser and clearing the flag send any later UserID back to the bean.
            mBean.mUsers.add(mUser);
            mUser = null;
            mBetweenUser = false;
        }
    }

    /**
     * Returns the bean from the latest startDocument, or null if no parse has started.
     */
    @Override
    protected GetAuthorizedUserBean getParseResult() {
        return mBean;
    }
}
